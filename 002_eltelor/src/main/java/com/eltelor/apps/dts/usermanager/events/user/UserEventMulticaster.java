package com.eltelor.apps.dts.usermanager.events.user;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * UserEventMulticaster is a class which implements an Event multicaster. It allows
 * a seamless approach of transmitting events either to a single Listener or to
 * multiple Listeners.
 */
public class UserEventMulticaster extends AWTEventMulticaster implements UserListener {

 protected UserEventMulticaster(EventListener a, EventListener b) {
		super(a, b);
	}

	/**
	 * Adding to a null chain returns the other listener itself, so one listener is never wrapped.
	 */
	public static UserListener add(UserListener a, UserListener b) {
		return (UserListener) addInternal(a, b);
	}

	/**
	 * Hides the AWTEventMulticaster version so chain nodes implement UserListener; base nodes
	 * would fail the cast in add.
	 */
	protected static EventListener addInternal(EventListener a, EventListener b) {
        if (a == null) return b;
        if (b == null) return a;
        return new UserEventMulticaster(a, b);
}

	/**
	 * Returns null when the last listener is removed.
	 */
	public static UserListener remove(UserListener l, UserListener oldl) {
		return (UserListener) removeInternal(l, oldl);
	}

	/**
	 * Rebuilds a nested chain through this class's addInternal, so its nodes stay UserListeners.
	 */
	protected EventListener remove(EventListener oldl) {
		if (oldl == a) return b;
		if (oldl == b) return a;
		EventListener a2 = removeInternal(a, oldl);
		EventListener b2 = removeInternal(b, oldl);
		return (a2 == a && b2 == b) ? this : addInternal(a2, b2);
	}

	public void userNew(UserEvent event) {

      // Delivers to a before b; a listener that throws stops delivery to the rest.
      if (a != null) {
      	((UserListener)a).userNew(event);
      }
      if (b != null) {
      	((UserListener)b).userNew(event);
      }
	}

	public void userDelete(UserEvent event) {

      if (a != null) {
      	((UserListener)a).userDelete(event);
      }
      if (b != null) {
      	((UserListener)b).userDelete(event);
      }
	}

	public void userModify(UserEvent event) {

      if (a != null) {
      	((UserListener)a).userModify(event);
      }
      if (b != null) {
      	((UserListener)b).userModify(event);
      }
	}
	
}
