package com.eltelor.dts.client.association;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 * Wrapper class to implement the {@link AssociationQuery} methods.
 * 
 */
final class AssociationQueryImpl extends AssociationQuery {
    
    /**
     * Not final: setServerConnection can replace the connection at any time, and queries use
     * whichever connection was set last.
     */
    private ServerConnection srvr;

    /**
     * Construct an AssociationQueryImpl on the specified ServerConnection.
     * Automatically validates queries.
     *
     * @param sc  The ServerConnection on which to execute queries.
     * @see       #AssociationQueryImpl(ServerConnection, boolean)
     */
    AssociationQueryImpl(ServerConnection sc) {
        // Validation is on by default. Use the two-argument constructor to turn it off.
        this(sc, true);
    }


    /**
     * Construct an AssociationQueryImpl on the specified ServerConnection.
     *
     * @param sc        The ServerConnection on which to execute queries.
     * @param validate  The state to set object validation on.
     */
    AssociationQueryImpl(ServerConnection sc, boolean validate) {
        // The superclass keeps the validation state. This class stores only the connection.
        super(validate);
        srvr = sc;
    }
    
    
    /**
     * Returns the {@link ServerConnection} associated with this query.
     *
     * @return  The ServerConnection associated with this query.
     */
    @Override
    protected ServerConnection getServerConnection() {
        return srvr;
    }
    
    /**
     * Set the {@link ServerConnection} associated with this query.
     *     
     * @param conn  The ServerConnection to associate with this query.
     */
    @Override
    public void setServerConnection(ServerConnection conn) {
        this.srvr = conn;
    }
    
}
