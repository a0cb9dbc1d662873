package com.eltelor.dts.client.common;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 * Holds its own connection reference, which backs the getServerConnection and setServerConnection
 * overrides.
 */
final class UserManagementQueryImpl extends UserManagementQuery {
    private ServerConnection srvr;

    UserManagementQueryImpl(ServerConnection sc) {
        srvr = sc;
    }

    @Override
    protected ServerConnection getServerConnection() {
        return srvr;
    }

    @Override
    public void setServerConnection(ServerConnection conn) {
        // The user DAO, once created, keeps using its original client.
        srvr = conn;
    }
}
