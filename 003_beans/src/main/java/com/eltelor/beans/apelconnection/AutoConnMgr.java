package com.eltelor.beans.apelconnection;

/**
 * A connection manager that can also connect without a dialog, with the values stored
 * in the settings (at application start).
 */
public interface AutoConnMgr extends ApelConnectionMgr
{
	/**
	 * Connects with the stored values; <code>getServerConnection()</code> then gives the
	 * connection, or null if a value was missing.
	 */
	public void performAutoConnection() throws Exception;
}
