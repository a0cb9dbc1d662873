/*
 * Lets a SearchQuery run against a server connection that can be replaced after it is built; the
 * one-argument constructor passes validation on as true.
 */
package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 * Holds its own connection reference, which backs the getServerConnection and setServerConnection
 * overrides.
 */
final class SearchQueryImpl extends SearchQuery {
    private ServerConnection srvr;

    SearchQueryImpl(ServerConnection sc) {
        this(sc, true);
    }

    SearchQueryImpl(ServerConnection sc, boolean isValidating) {
        super(sc, isValidating);
        srvr = sc;
    }

    @Override
    protected ServerConnection getServerConnection() {
        return srvr;
    }

    @Override
    public void setServerConnection(ServerConnection conn) {
        // Only this class's reference changes here; the superclass was given the first connection
        // when it was constructed.
        srvr = conn;
    }
}
