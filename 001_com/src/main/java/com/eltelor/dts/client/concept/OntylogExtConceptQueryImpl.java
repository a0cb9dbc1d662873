/*
 * Concrete extended Ontylog concept query; the constructor hands the connection and validating
 * flag to the superclass and also stores the connection locally.
 */
package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;

final class OntylogExtConceptQueryImpl extends OntylogExtConceptQuery {
    private ServerConnection srvr;

    OntylogExtConceptQueryImpl(ServerConnection sc, boolean isValidating) {
        super(sc, isValidating);
        srvr = sc;
    }

    /**
     * Returns the connection last stored by the constructor or by setServerConnection.
     */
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
