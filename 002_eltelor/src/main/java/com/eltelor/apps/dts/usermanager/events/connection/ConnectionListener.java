package com.eltelor.apps.dts.usermanager.events.connection;

import java.util.EventListener;

/**
 * An interface for connections.
 */
public interface ConnectionListener extends EventListener {

  /**
   * Event indicating a connection is opened.
   *
   * @param ce
   *           The associated ConnectionEvent
   */
  public void connectionOpen(ConnectionEvent ce);

  /**
   * Event indicating a connection is closed.
   *
   * @param ce
   *           The associated ConnectionEvent
   */
  public void connectionClose(ConnectionEvent ce);
  
}
