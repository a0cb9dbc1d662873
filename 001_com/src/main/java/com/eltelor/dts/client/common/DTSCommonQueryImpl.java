package com.eltelor.dts.client.common;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 * Holds its own connection reference, which backs the getServerConnection and setServerConnection
 * overrides.
 */
final class DTSCommonQueryImpl extends DTSCommonQuery {
    private ServerConnection srvr;

    DTSCommonQueryImpl(ServerConnection sc) {
        srvr = sc;
    }

    @Override
    protected ServerConnection getServerConnection() {
        return srvr;
    }

    @Override
    public void setServerConnection(ServerConnection conn) {
        // The common DAO, once created, keeps using its original client.
        srvr = conn;
    }
}
