/*
 * Holds any number of ApelTreeListeners in one reference as a binary tree of multicaster nodes.
 * add joins two listeners into a node and remove rebuilds only the branches that held the
 * listener. Each event is passed to branch a and then to branch b, so listeners added as
 * add(existing, new) hear events in the order they were added.
 */
package com.eltelor.beans.apeltree;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;
import java.util.EventObject;

/**
 * Chains the ApelTreeListeners of an ApelTree; each event goes to listener a, then b.
 */
public class ApelTreeEventMulticaster extends AWTEventMulticaster implements ApelTreeListener {

protected ApelTreeEventMulticaster(EventListener a, EventListener b) {
  super(a, b);
}

public static ApelTreeListener add(ApelTreeListener a, ApelTreeListener b) {
  return (ApelTreeListener)addInternal(a, b);
}

protected static EventListener addInternal(EventListener a, EventListener b) {
  // An empty side yields the other listener itself rather than a node, and two nulls yield null.
  if (a == null)  return b;
  if (b == null)  return a;
  return new ApelTreeEventMulticaster(a, b);
}

public void treeViewMouse_mouseReleased(EventObject newEvent) {
  ((ApelTreeListener)a).treeViewMouse_mouseReleased(newEvent);
  ((ApelTreeListener)b).treeViewMouse_mouseReleased(newEvent);
}

public void treeEvent(ApelTreeEvent ate) {
  ((ApelTreeListener)a).treeEvent(ate);
  ((ApelTreeListener)b).treeEvent(ate);
}

/**
 * Searches the branches by identity and rebuilds via addInternal, which drops an emptied side; for
 * example, removing y from ((x, y), z) gives (x, z).
 */
protected EventListener remove(ApelTreeListener oldl) {
  if (oldl == a)  return b;
  if (oldl == b)  return a;
  EventListener a2 = remove((ApelTreeListener)a, oldl);
  EventListener b2 = remove((ApelTreeListener)b, oldl);
  if (a2 == a && b2 == b) {
    // Returning this unchanged lets the parent keep its existing node when the listener is absent.
    return this;	// it's not here
  }
  return addInternal(a2, b2);
}

public static ApelTreeListener remove(ApelTreeListener l, ApelTreeListener oldl) {
  if (l == oldl || l == null) {
    return null;
  } else if (l instanceof ApelTreeEventMulticaster) {
    return (ApelTreeListener)((ApelTreeEventMulticaster)l).remove(oldl);
  } else {
    return l;		// it's not here
  }
}
}
