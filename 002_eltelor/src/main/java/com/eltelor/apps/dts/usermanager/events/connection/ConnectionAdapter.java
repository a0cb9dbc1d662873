package com.eltelor.apps.dts.usermanager.events.connection;

/**
 * ConnectionAdapter class to be extended by those implementing ConnectionListener.
 */
public class ConnectionAdapter implements ConnectionListener {

   /**
    * Both callbacks do nothing, so subclasses override only the events they need.
    */
   public void connectionOpen(ConnectionEvent ce) {
   }

   public void connectionClose(ConnectionEvent ce) {
   }
}
