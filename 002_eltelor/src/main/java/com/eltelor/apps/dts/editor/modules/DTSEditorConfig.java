package com.eltelor.apps.dts.editor.modules;

import com.eltelor.dts.client.DTSException;

import java.util.Enumeration;

/**
 *	Configuration interface provided to DTSEditor modules.
 *
 *	@see DTSEditorModule
 */

public interface DTSEditorConfig {

	/**
	 * Connection type codes; the invalid marker is -1, outside the range used by the real
	 * types.
	 */
	public static final int INVALID_CONNECTION_TYPE = -1;
	public static final int SOCKET_CONNECTION_TYPE = 0;
	public static final int SECURE_SOCKET_CONNECTION_TYPE = 1;
	public static final int JDBC_CONNECTION_TYPE = 2;
	public static final int EJB_CONNECTION_TYPE = 3;

	public String getProperty(String key);
	public String getProperty(String key, String defaultValue);
	public boolean getBooleanProperty(String key, boolean defaultValue);
	public int getIntProperty(String key, int defaultValue);
	public Enumeration<String> propertyNames();
	public int getConnectionType();

	public void setProperty(String key, String value) throws DTSException;
	public void setProperty(String key, boolean value) throws DTSException;
	public void setProperty(String key, int value) throws DTSException;
	public void setConnectionType(int type) throws DTSException;

}
