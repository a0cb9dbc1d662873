package com.eltelor.beans.apelapp;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.common.log4j.Categories;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.net.InetAddress;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The application shell of the Eltelor programs: <code>runApp</code> loads the settings,
 * shows the splash, runs the <code>ApelApplication</code> and connects automatically if
 * configured (see <code>AppManager</code>). The static methods show the message
 * dialogs of all beans (through <code>AppDialogMgr</code>), set the busy cursor and
 * keep the application's dialogs.
 */
public class ApelApp extends AppManager
{
	/** the main frame of the application, parent of its dialogs; set by registerClosing */
	public static JFrame fAppJFrame;

	private static AppDialogMgr fDialogMgr = new AppDialogMgr();
	private static Vector<Window> fDialogs = new Vector<Window>();

	private Class fJDBCQueryServer;

	/**
	 * The application starts with empty settings; <code>setApelConfig</code> replaces them.
	 */
	public ApelApp()
	{
		setApelConfig(new ApelConfig());
	}

	public void setApelApplication(ApelApplication application)
	{
		setApplication(application);
	}

	public Class getJDBCQueryServer()
	{
		return fJDBCQueryServer;
	}

	public void setJDBCQueryServer(Class queryServer)
	{
		fJDBCQueryServer = queryServer;
	}

	/**
	 * Ends the application, saving the settings.
	 */
	public void endApp()
	{
		endApp(true);
	}

	/**
	 * The frame also becomes <code>fAppJFrame</code>, the parent of the dialogs.
	 */
	public void registerClosing(JFrame mainFrame)
	{
		fAppJFrame = mainFrame;
		super.registerClosing(mainFrame);
	}

	/**
	 * Shows the registered dialogs that were hidden.
	 */
	public void restoreDialogs()
	{
		for (Window dialog : new Vector<Window>(fDialogs))
		{
			if (dialog.isDisplayable() && !dialog.isVisible())
			{
				dialog.setVisible(true);
			}
		}
	}

	protected void handleRunExcept(Exception ex)
	{
		handle(ex, fAppJFrame);
	}

	// -------------
	// -- dialogs --
	// -------------

	/**
	 * Registers a dialog of the application, so that <code>closeAllDialogs</code> closes it.
	 */
	public static void registerDialog(Window dialog)
	{
		if (!fDialogs.contains(dialog))
		{
			fDialogs.addElement(dialog);
		}
	}

	/**
	 * Closes and forgets every registered dialog.
	 */
	public static void closeAllDialogs()
	{
		for (Window dialog : new Vector<Window>(fDialogs))
		{
			dialog.setVisible(false);
			dialog.dispose();
		}
		fDialogs.clear();
	}

	public static void showErrorMsg(String msg, Component parent)
	{
		fDialogMgr.errorMsg(msg, parent);
	}

	public static void showErrorMsg(String msg, String title, Component parent)
	{
		fDialogMgr.errorMsg(msg, title, parent);
	}

	public static void showWarningMsg(String msg, Component parent)
	{
		showWarningMsg(msg, "Warning", parent);
	}

	public static void showWarningMsg(String msg, String title, Component parent)
	{
		JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.WARNING_MESSAGE);
	}

	public static void showInfoMsg(String msg, String title, Component parent)
	{
		JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * @return true if the user accepted
	 */
	public static boolean showConfirmMsg(String msg, String title, Component parent)
	{
		return ConfirmDialog.showConfirmMsg(msg, title, parent);
	}

	/**
	 * Shows the licence text for acceptance.
	 * @return true only if the user accepted the licence
	 */
	public static boolean showLicenseAgreement(String licenseText, String title, Component parent, String contentType)
	{
		return LicenseDialog.showLicenseAgreement(licenseText, title, parent);
	}

	public static void showAboutBox(String title, String appName, String version, int copyrightYear, String userName)
	{
		new AppDialogMgr(fAppJFrame).showAboutBox(title, appName, version, userName, copyrightYear);
	}

	/**
	 * Shows and logs the exception.
	 */
	public static void handle(Throwable ex, Component parent)
	{
		fDialogMgr.errorMsg(fDialogMgr.exceptErrorType(), ex, parent);
	}

	/**
	 * Shows and logs the exception over the application frame.
	 */
	public static void handleException(Throwable ex)
	{
		handle(ex, fAppJFrame);
	}

	/**
	 * Sets the cursor (e.g. <code>Cursor.WAIT_CURSOR</code>) on the component and its window.
	 */
	public static void setCursor(Component comp, int cursorType)
	{
		Cursor cursor = Cursor.getPredefinedCursor(cursorType);
		comp.setCursor(cursor);
		Window window = comp instanceof Window ? (Window) comp : SwingUtilities.getWindowAncestor(comp);
		if (window != null)
		{
			window.setCursor(cursor);
		}
	}

	/**
	 * @return true when debug logging is on for the user interface
	 */
	public static boolean isDebug()
	{
		return Categories.ui().isDebugEnabled();
	}

	/**
	 * @return the name of this computer, or "localhost" if it cannot be found
	 */
	public static String getDefaultHost()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e)
		{
			Categories.app().error("Unable to get the local host name", e);
			return "localhost";
		}
	}
}
