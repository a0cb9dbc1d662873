package com.eltelor.beans.apelhelp;

import com.eltelor.common.log4j.Categories;

import java.awt.Desktop;
import java.io.File;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Opens help pages in the desktop's web browser.
 */
public class ApelHelp
{
	/**
	 * Opens a help page given as a file path, relative to the working directory,
	 * e.g. "../docs/help/dtssubsets.htm".
	 */
	public static void showHelp(String path)
	{
		try
		{
			showHelpURL(new File(path).getCanonicalFile().toURI().toURL());
		}
		catch (Exception e)
		{
			showError(path, e);
		}
	}

	/**
	 * Opens the URL in the browser. Failures are logged and shown in a message box.
	 */
	public static void showHelpURL(URL url)
	{
		try
		{
			Desktop.getDesktop().browse(url.toURI());
		}
		catch (Exception e)
		{
			showError(String.valueOf(url), e);
		}
	}

	private static void showError(String page, Exception e)
	{
		Categories.ui().error("Unable to show help page " + page, e);
		JOptionPane.showMessageDialog(null, "Unable to show help page " + page + ":\n" + e.getMessage(),
			"Help", JOptionPane.ERROR_MESSAGE);
	}
}
