package com.eltelor.apelonserver.server;

/**
 * The query server that answers JDBC connections. Applications pass this class to their
 * connection manager to name the server that runs their queries.
 */
public class QueryServer {
}
