/*
 * Concrete concept query that keeps its server connection in a field and returns it from
 * getServerConnection; the one-argument constructor turns validation on.
 */
package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 * Class for querying the DTS for concepts.
 */
final class DTSConceptQueryImpl extends DTSConceptQuery {

  private ServerConnection srvr;
  
  /**
   * Constructor
   */
  DTSConceptQueryImpl(com.eltelor.apelonserver.client
                      .ServerConnection sc) {
    this(sc, true);
  }

  /**
   * Constructor
   */
  DTSConceptQueryImpl(com.eltelor.apelonserver.client
                      .ServerConnection sc, boolean isValidating) {
    super(sc, isValidating);
    srvr = sc;    
  }

  protected ServerConnection getServerConnection() {
    return srvr;
  }

  /**
   * Only this field changes; the connection given to the superclass constructor stays as it was.
   */
  public void setServerConnection(ServerConnection conn) {
    srvr = conn;
  }

}
