package com.eltelor.beans.apelapp;

import com.eltelor.apelonserver.client.ServerConnectionSocket;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelconnection.ApelConnectionItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Connects to an Eltelor server over a socket, with the host and port given in the
 * connection dialog or stored as "socketHost" and "socketPort".
 */
public class ApelSocketConnMgr extends ServerConnMgr
{
	public static final String HOST = "Host";
	public static final String PORT = "Port";

	public ApelSocketConnMgr(ApelConfig ac)
	{
		super(ac);
	}

	public ApelConnectionItem[] getConnectionItems()
	{
		return new ApelConnectionItem[] {
			new ApelConnectionItem(HOST, fDefaults[0], false),
			new ApelConnectionItem(PORT, fDefaults[1], false) };
	}

	protected void initDefaults()
	{
		String host = fApelConfig.getProperty("socketHost");
		if (host == null || host.length() == 0)
		{
			host = ApelApp.getDefaultHost();
		}
		fDefaults = new String[] { host, fApelConfig.getProperty("socketPort", "") };
	}

	/**
	 * Connects with the stored host and port; a missing value is reported and no
	 * connection is made.
	 */
	public void performAutoConnection() throws Exception
	{
		Map paramsMap = new HashMap();
		String host = fApelConfig.getProperty("socketHost");
		if (host == null || host.length() == 0)
		{
			ApelApp.showErrorMsg("Connection failed! Need socketHost in properties file to autoConnect!", null);
			return;
		}
		paramsMap.put(HOST, host);
		String port = fApelConfig.getProperty("socketPort");
		if (port == null || port.length() == 0)
		{
			ApelApp.showErrorMsg("Connection failed! Need socketPort in properties file to autoConnect!", null);
			return;
		}
		paramsMap.put(PORT, port);
		performConnection(paramsMap, true, false);
	}

	/**
	 * Maps the values, in the order Host, Port, to their keys and connects.
	 */
	public void performConnection(String[] values, boolean autoConnect, boolean useAsDefaults) throws Exception
	{
		Map map = new HashMap();
		map.put(HOST, values[0]);
		map.put(PORT, values[1]);
		performConnection(map, autoConnect, useAsDefaults);
	}

	public void performConnection(Map map, boolean autoConnect, boolean useAsDefaults) throws Exception
	{
		String host = (String) map.get(HOST);
		String port = (String) map.get(PORT);
		int portNumber;
		try
		{
			portNumber = Integer.parseInt(port);
		}
		catch (NumberFormatException e)
		{
			throw new Exception("The port must be a number: " + port);
		}
		fServerConnection = new ServerConnectionSocket(host, portNumber);
		storeConnInfo(useAsDefaults, autoConnect, host, port);
		fApelConfig.storeProperty("connectedUser", "");
		fApelConfig.storeProperty("connectedPwd", "");
	}
}
