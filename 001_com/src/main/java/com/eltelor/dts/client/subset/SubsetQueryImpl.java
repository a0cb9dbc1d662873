/*
 * Supplies SubsetQuery with the ServerConnection it uses, kept in one field that the constructor
 * sets, getServerConnection returns and setServerConnection replaces.
 */
package com.eltelor.dts.client.subset;

import com.eltelor.apelonserver.client.ServerConnection;

final class SubsetQueryImpl extends SubsetQuery {
    private ServerConnection srvr;

    /**
     * Passes true as the isValidating flag, which goes on to the SubsetQuery constructor.
     */
    SubsetQueryImpl(ServerConnection sc) {
        this(sc, true);
    }

    SubsetQueryImpl(ServerConnection sc, boolean isValidating) {
        super(isValidating);
        srvr = sc;
    }

    @Override
    protected ServerConnection getServerConnection() {
        return srvr;
    }

    @Override
    public void setServerConnection(ServerConnection conn) {
        // DAOs already created keep using their original client.
        srvr = conn;
    }
}
