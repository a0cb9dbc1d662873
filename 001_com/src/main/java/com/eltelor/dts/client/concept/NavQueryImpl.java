package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 * Holds its own connection reference, which backs the getServerConnection and setServerConnection
 * overrides.
 */
final class NavQueryImpl extends NavQuery {
    private ServerConnection srvr;

    /** Creates a new instance of NavQueryImpl */
    NavQueryImpl(ServerConnection sc) {
        this(sc, true);
    }


    /**
     * Creates a new instance of NavQueryImpl
     * @param sc   the server connection
     * @param isValidating  validation flag passed on to the superclass
      */
    NavQueryImpl(ServerConnection sc, boolean isValidating) {
        super(sc, isValidating);
        srvr = sc;
    }

    @Override
    protected ServerConnection getServerConnection() {
        return srvr;
    }

    @Override
    public void setServerConnection(ServerConnection conn) {
        // Changes only what getServerConnection returns. The DAO set by createInstance keeps using
        // its original client.
        srvr = conn;
    }
}
