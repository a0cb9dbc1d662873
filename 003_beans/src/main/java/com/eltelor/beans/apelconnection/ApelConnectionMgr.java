package com.eltelor.beans.apelconnection;

import com.eltelor.apelonserver.client.ServerConnection;

import java.util.Map;

/**
 * A connection manager makes the server connection from the parameters entered in
 * an <code>ApelConnection</code> dialog.
 */
public interface ApelConnectionMgr
{
	/**
	 * @return the parameters of the connection with their defaults
	 */
	public ApelConnectionItem[] getConnectionItems();

	/**
	 * Connects with the values, given in the order of <code>getConnectionItems()</code>.
	 * @param autoConnect connect with these values at the next start
	 * @param useAsDefaults keep the values as the defaults
	 */
	public void performConnection(String[] values, boolean autoConnect, boolean useAsDefaults) throws Exception;

	/**
	 * Connects with the values keyed by the items' labels.
	 */
	public void performConnection(Map values, boolean autoConnect, boolean useAsDefaults) throws Exception;

	/**
	 * @return the connection made, or null
	 */
	public ServerConnection getServerConnection();

	/**
	 * Sets the default values, in the order of <code>getConnectionItems()</code>.
	 */
	public void setDefaults(String[] defaults);

	/**
	 * @return true if the dialog starts with "connect automatically" checked
	 */
	public boolean getAlwaysConnect();

	/**
	 * @return true if the dialog starts with "use as defaults" checked
	 */
	public boolean getUseAsDefaults();
}
