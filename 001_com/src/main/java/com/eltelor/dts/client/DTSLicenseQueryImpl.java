package com.eltelor.dts.client;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 * Class DTSLicenseQueryImpl. 
 */
final class DTSLicenseQueryImpl extends DTSLicenseQuery {
	private ServerConnection srvr;

	/**
	 * constructor.
	 * @param sc ServerConnection
	 * @throws DTSException
	 */
	protected DTSLicenseQueryImpl(ServerConnection sc) throws DTSException {
        this(sc, true);
	}

	/**
	 * constructor.
	 * @param sc ServerConnection
	 * @param isValidating boolean
	 * @throws DTSException
	 */
	protected DTSLicenseQueryImpl(ServerConnection sc, boolean isValidating) throws DTSException {
		srvr = sc;
	}

	/**
	 * Method getServerConnection.
	 * @return ServerConnection
	 */
	@Override
	protected ServerConnection getServerConnection() {
		return srvr;
	}

	/**
	 * Method setServerConnection.
	 * @param conn ServerConnection
	 */
	@Override
	public void setServerConnection(ServerConnection conn) {
		srvr = conn;
	}

}
