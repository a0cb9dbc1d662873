/*
 * Concrete Ontylog concept query that keeps its server connection in a field of its own, which
 * getServerConnection reads.
 */
package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;

final class OntylogConceptQueryImpl extends OntylogConceptQuery {
    private ServerConnection srvr;

    OntylogConceptQueryImpl(ServerConnection sc, boolean isValidating) {
        super(sc, isValidating);
        srvr = sc;
    }

    @Override
    protected ServerConnection getServerConnection() {
        return srvr;
    }

    /**
     * Later calls to getServerConnection return the connection passed here.
     */
    @Override
    public void setServerConnection(ServerConnection conn) {
        // The Ontylog DAO, once created, keeps using its original client.
        srvr = conn;
    }
}
