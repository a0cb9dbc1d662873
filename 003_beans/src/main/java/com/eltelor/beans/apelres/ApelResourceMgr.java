package com.eltelor.beans.apelres;

import com.eltelor.common.log4j.Categories;

import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Gives the images of the Apel beans, which lie on the class path beside this class
 * (e.g. "dts/subset.gif" is /com/eltelor/beans/apelres/dts/subset.gif),
 * and the root directory of the installed application.
 */
public class ApelResourceMgr
{
	/**
	 * @param name image path relative to this package
	 * @return the icon, or null if there is no such image (logged)
	 */
	public static ImageIcon getImageIcon(String name)
	{
		URL url = ApelResourceMgr.class.getResource(name);
		if (url == null)
		{
			Categories.ui().warn("Image not found: " + name);
			return null;
		}
		return new ImageIcon(url);
	}

	/**
	 * @param name image path relative to this package
	 * @param comp the component the image is for (its toolkit loads the image)
	 * @return the image, or null if there is no such image
	 */
	public static Image getImage(String name, Component comp)
	{
		URL url = ApelResourceMgr.class.getResource(name);
		if (url == null)
		{
			Categories.ui().warn("Image not found: " + name);
			return null;
		}
		return comp.getToolkit().getImage(url);
	}

	/**
	 * The directory the application runs in (the working directory).
	 */
	public static File getAppRootDir()
	{
		return new File(System.getProperty("user.dir")).getAbsoluteFile();
	}
}
