package com.eltelor.beans.apelapp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends the application when its main window is closed, if the application agrees:
 * the settings are saved and the program exits.
 */
public class AppCloser extends WindowAdapter
{
	private AppManager fAppManager;

	public AppCloser(AppManager appManager)
	{
		fAppManager = appManager;
	}

	public void windowClosing(WindowEvent e)
	{
		ApelApplication app = fAppManager.application();
		if (app != null && (!app.isOkayToClose() || !app.endApplication(e)))
		{
			return;
		}
		fAppManager.endApp(true);
		System.exit(0);
	}
}
