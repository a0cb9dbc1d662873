package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 * Holds its own connection reference, which backs the getServerConnection and setServerConnection
 * overrides below.
 */
final class OntylogClassQueryImpl extends OntylogClassQuery {
    private ServerConnection srvr;

    /** Creates a new instance of OntylogClassQueryImpl */
    OntylogClassQueryImpl(ServerConnection sc) {
        this(sc, true);
    }


    /**
     * Creates a new instance of OntylogClassQueryImpl
     * @param sc   the server connection
     * @param isValidating  validation flag passed on to the superclass
      */
    OntylogClassQueryImpl(ServerConnection sc, boolean isValidating) {
        super(sc, isValidating);
        srvr = sc;
    }

    @Override
    protected ServerConnection getServerConnection() {
        return srvr;
    }

    @Override
    public void setServerConnection(ServerConnection conn) {
        // Replaces the reference that getServerConnection returns. The superclass receives no
        // notification of the change.
        srvr = conn;
    }
}
