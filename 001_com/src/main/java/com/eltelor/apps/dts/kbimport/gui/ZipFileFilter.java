package com.eltelor.apps.dts.kbimport.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing folders and zip files.
 */
public class ZipFileFilter extends FileFilter
{
  public boolean accept(File f)
  {
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".zip");
  }

  public String getDescription()
  {
    return "Zip files (*.zip)";
  }
}
