package com.eltelor.dts.client.namespace;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 * Holds its own connection reference, which backs the getServerConnection and setServerConnection
 * overrides.
 */
final class NamespaceQueryImpl extends NamespaceQuery {
    private ServerConnection srvr;

    NamespaceQueryImpl(ServerConnection sc) {
        this(sc, true);
    }

    /**
     * NamespaceQuery has no validating constructor, so the flag is not used.
     */
    NamespaceQueryImpl(ServerConnection sc, boolean isValidating) {
        srvr = sc;
    }

    @Override
    protected ServerConnection getServerConnection() {
        return srvr;
    }

    @Override
    public void setServerConnection(ServerConnection conn) {
        // The DAOs set by createInstance keep using their original client.
        srvr = conn;
    }
}
