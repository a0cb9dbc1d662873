package com.eltelor.beans.apelhelp;

import com.eltelor.beans.apelpanel.ApelPanel;

import java.net.URL;

/**
 * Help page access of an application; pages open in the desktop's browser
 * through <code>ApelHelp</code>.
 */
public class ApelHelpPanel extends ApelPanel
{
	public ApelHelpPanel()
	{
		super();
	}

	/**
	 * Shows the help page.
	 */
	public static void setHelpPage(URL helpPage)
	{
		ApelHelp.showHelpURL(helpPage);
	}

	/**
	 * @return true when running on Windows
	 */
	public static boolean isWindows()
	{
		return System.getProperty("os.name", "").startsWith("Windows");
	}
}
