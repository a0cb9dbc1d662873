package com.eltelor.apps.dts.usermanager.events.connection;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * ConnectionEventMulticaster is a class which implements an Event multicaster. It allows
 * a seamless approach of transmitting events either to a single Listener or to
 * multiple Listeners.
 */
public class ConnectionEventMulticaster extends AWTEventMulticaster implements ConnectionListener {

	protected ConnectionEventMulticaster(EventListener a, EventListener b) {
		super(a, b);
	}

	/**
	 * Adding to a null chain returns the other listener itself, so a single listener is never
	 * wrapped.
	 */
	public static ConnectionListener add(ConnectionListener a,ConnectionListener b) {
        	return (ConnectionListener) addInternal(a, b);
	}

	/**
	 * Hides the AWTEventMulticaster version so new chain nodes implement ConnectionListener; base
	 * nodes would fail the cast in add.
	 */
	protected static EventListener addInternal(EventListener a, EventListener b) {
        	if (a == null) {
            	return b;
            }
        	if (b == null) {
            	return a;
            }
        	return new ConnectionEventMulticaster(a, b);
   }

	/**
	 * Returns null when the last listener is removed.
	 */
	public static ConnectionListener remove(ConnectionListener l, ConnectionListener oldl) {
		return (ConnectionListener) removeInternal(l, oldl);
	}

	/**
	 * Rebuilds a nested chain through this class's addInternal, so its nodes stay ConnectionListeners.
	 */
	protected EventListener remove(EventListener oldl) {
		if (oldl == a) return b;
		if (oldl == b) return a;
		EventListener a2 = removeInternal(a, oldl);
		EventListener b2 = removeInternal(b, oldl);
		return (a2 == a && b2 == b) ? this : addInternal(a2, b2);
	}

	public void connectionOpen(ConnectionEvent ce) {

    	// Delivers to a before b; a listener that throws stops delivery to the rest.
    	if (a != null) {
      	((ConnectionListener)a).connectionOpen(ce);
      }
      if (b != null) {
      	((ConnectionListener)b).connectionOpen(ce);
      }
	}

	public void connectionClose(ConnectionEvent ce) {

    	if (a != null) {
      	((ConnectionListener)a).connectionClose(ce);
      }
      if (b != null) {
      	((ConnectionListener)b).connectionClose(ce);
      }
	}
}
