package com.eltelor.dts.client.classifier;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 *  Implementation of <code>ClassifyQuery</code>.
 */
final class ClassifyQueryImpl extends ClassifyQuery {

    private ServerConnection    srvr;

    /**
     * Default constructor
     *
     * @param  sc Server connection to use with the query
     */
    ClassifyQueryImpl (ServerConnection sc) {
	// Defaults to DTD validation on.
	this(sc, true);
    }

    /**
     * Constructor with validation setting
     *
     * @param  sc Server connection to use with the query
     */
    ClassifyQueryImpl (ServerConnection sc, boolean isValidating) {
	super (isValidating);
	// Holds the connection returned by getServerConnection(), which the base class uses to build
	// its DAO.
	srvr = sc;
    }

    /**
     *  Set the <code>ServerConnection</code> to use when contacting the
     *  DTS server.
     *  @param  conn  A DTS server connection
     */
    @Override
    public void setServerConnection (ServerConnection conn) {
	// Replacing the connection does not reset a DAO the base class has already cached.
	srvr = conn;
    }

    /**
     *  Get the <code>ServerConnection</code> to use when contacting the
     *  DTS server.
     *  @return  a DTS server connection
     */
    @Override
    protected ServerConnection getServerConnection () {
	return srvr;
    }
}
