package com.eltelor.apps.dts.usermanager.events.connection;

import java.util.EventObject;

public class ConnectionEvent extends EventObject {

  /**
   * FIRST and LAST bound the valid types, 3000 to 3001 inclusive; a new type must fall inside them
   * or LAST must move.
   */
  public static final int CONNECTION_FIRST        = 3000;

  public static final int CONNECTION_OPEN         = 3000;
  public static final int CONNECTION_CLOSE        = 3001;

  public static final int CONNECTION_LAST         = 3001;

  public static final int INVALID_CONNECTION_EVENT     = -1;

  private int connectionEventType = INVALID_CONNECTION_EVENT;

  public ConnectionEvent(Object source, int eventType) {

    super(source);

    // An out-of-range type leaves the field at INVALID_CONNECTION_EVENT (-1); the constructor
    // never throws.
    if (eventType >= CONNECTION_FIRST && eventType <= CONNECTION_LAST) {
      connectionEventType = eventType;
    }
  }

  /**
       * Get the Connection Event type.
       *
       * @return The type of the ConnectionEvent
   */
  public int getConnectionEventType() {
    return connectionEventType;
  }

  /**
       * Set the Connection Event type.
       *
       * @param eventType the associated Connection Event type
   */
  public void setConnectionEventType(int eventType) {

    if (eventType >= CONNECTION_FIRST && eventType <= CONNECTION_LAST) {
      connectionEventType = eventType;
    }
    else {
      // An invalid value replaces any earlier valid type rather than keeping it.
      connectionEventType = INVALID_CONNECTION_EVENT;
    }
  }

}
