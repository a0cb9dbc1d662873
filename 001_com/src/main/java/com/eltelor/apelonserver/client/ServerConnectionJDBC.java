package com.eltelor.apelonserver.client;

import com.eltelor.common.sql.ConnectionParams;

/**
 * A server connection that reaches the DTS database directly over JDBC.
 */
public class ServerConnectionJDBC extends ServerConnection {

    private final ConnectionParams params;

    public ServerConnectionJDBC(ConnectionParams params) throws EltelorException {
        this.params = params;
    }

    protected String executeQueryRemote(String query) throws Exception {
        throw new Exception("Method not supported");
    }

    /**
     * Nothing is held open: each query opens its own JDBC connection from the parameters.
     */
    public void close() {
    }
}
