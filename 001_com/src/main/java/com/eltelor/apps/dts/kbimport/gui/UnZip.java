package com.eltelor.apps.dts.kbimport.gui;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzip a zipped file
 */
public class UnZip
{
  /**
   * Unzips a zipped file
   * @param file ZipFile
   * @param zipDirectory Directory where to unzip file
   * @throws IOException
   */
  public void unzip(File file, File zipDirectory) throws IOException
  {
    ZipInputStream zin = null;
    try
    {
      file.getName();
      InputStream is = new BufferedInputStream(new FileInputStream(file));
      zin = new ZipInputStream(is);
      ZipEntry entry = null;
      // Directory entries are skipped. Parent folders are created from each file's path, so an
      // empty directory in the archive is not recreated.
      while((entry = zin.getNextEntry()) != null)
      {
        if (entry.isDirectory())
          continue;
        unzip(zin, zipDirectory, entry.getName());
      }
    }
    catch (Exception e)
    {
      // Any failure, including an entry refused as outside the target, stops the remaining entries
      // and is passed on to the caller.
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (zin != null)
        zin.close();
    }
    return;
  }

  private static void unzip(ZipInputStream zin, File directory, String s) throws IOException
  {
    FileOutputStream out = null;
    try
    {
      System.out.println("unzipping " + s);
      // refuse entries that would be written outside the target directory
      if (!new File(directory, s).getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator))
      {
        // The separator is appended to the prefix so that /tmp/out2/x is not taken as inside
        // /tmp/out.
        throw new IOException("Entry is outside of the target directory: " + s);
      }
      String absolute_filename = s;
      // Entry names use "/" on every platform. For "a/b/c.txt", the folder "a/b/" is created under
      // directory before the file.
      int last_slash = absolute_filename.lastIndexOf("/");
      if (last_slash >= 0 && last_slash + 1 <= absolute_filename.length())
      {
        String absolute_path = absolute_filename.substring(0,(last_slash + 1));
        if (!(new File(directory, absolute_path).exists()))
        {
          boolean success = new File(directory, absolute_path).mkdirs();
          if (!success)
          {
            throw new IOException("Cannot create directory" + absolute_path);
          }
        }
      }

      File outFile = new File(directory, s);
      if (!outFile.exists())
      {
        boolean success = outFile.createNewFile();
        if (!success)
        {
          throw new IOException("Cannot create file" + outFile);
        }
      }
      // An existing file is overwritten from its start.
      out = new FileOutputStream(outFile);
      byte[] b = new byte[512];
      int len = 0;
      // read returns -1 at the end of the current entry, not the archive. zin stays open for the
      // caller's next getNextEntry.
      while ((len = zin.read(b)) != -1)
      {
        out.write(b, 0, len);
      }
    }
    finally
    {
      if(out!=null)
        out.close();
    }
  }
}
