/*
 * Supplies TermSearchQuery with the ServerConnection it uses. The constructor passes the
 * validating flag up to TermSearchQuery and keeps the connection, which getServerConnection
 * returns and setServerConnection swaps.
 */
package com.eltelor.dts.client.term;

import com.eltelor.apelonserver.client.ServerConnection;

final class TermSearchQueryImpl extends TermSearchQuery {
    private ServerConnection srvr;

    TermSearchQueryImpl(ServerConnection sc, boolean isValidating) {
        super(isValidating);
        srvr = sc;
    }

    @Override
    protected ServerConnection getServerConnection() {
        return srvr;
    }

    @Override
    public void setServerConnection(ServerConnection conn) {
        // The search DAOs, once created, keeps using its original client.
        srvr = conn;
    }
}
