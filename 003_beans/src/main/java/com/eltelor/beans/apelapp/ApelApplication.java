package com.eltelor.beans.apelapp;

import java.awt.event.WindowEvent;

/**
 * An application run by <code>ApelApp</code>: <code>runApp</code> calls
 * <code>runApplication</code> and tells the application about auto connection;
 * <code>AppCloser</code> asks it before the application ends.
 */
public interface ApelApplication
{
	/**
	 * Starts the application (builds and shows its window).
	 */
	public void runApplication(String[] args) throws Exception;

	/**
	 * Called before the automatic connection at start is tried.
	 */
	public void autoConnecting();

	/**
	 * Called when the automatic connection at start failed.
	 */
	public void autoConnectingFailed();

	/**
	 * @return false to keep the application open when its window is closed
	 */
	public boolean isOkayToClose();

	/**
	 * Called when the main window closes and the application may end.
	 * @return false to keep the application running
	 */
	public boolean endApplication(WindowEvent e);
}
