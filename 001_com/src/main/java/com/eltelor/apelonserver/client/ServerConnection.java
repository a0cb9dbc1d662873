package com.eltelor.apelonserver.client;

/**
 * A connection to a DTS server. Query objects hold one and send their requests through it.
 */
public abstract class ServerConnection {

    /**
     * Executes a query on the server and returns the server's reply.
     *
     * @param query the query to be executed on the server
     * @return the result of the query
     * @throws Exception if the query is not supported or fails
     */
    protected abstract String executeQueryRemote(String query) throws Exception;

    /**
     * Checks that the server answers.
     *
     * @return the server's reply, or null if the server cannot be reached
     */
    public String ping() {
        try {
            return executeQueryRemote("PING");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Releases the connection. It is unusable after this call.
     */
    public abstract void close();
}
