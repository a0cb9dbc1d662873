/*
 * Chains detail-config listeners into two-slot nodes using the AWT multicaster pattern. add and
 * remove return the new chain head, and the caller must keep it. Events go to slot a and then to
 * slot b. An exception from either slot propagates to the caller and stops delivery to the
 * listeners after it.
 */
package com.eltelor.beans.dts.events.detailconfig;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * <code>DetailConfigEventMulticaster</code> multicasts detail config events to multiple
 * event listeners. 
 *
 * @see DetailConfigEvent
 */

public class DetailConfigEventMulticaster
                               extends AWTEventMulticaster
                               implements DetailConfigListener { 

    protected DetailConfigEventMulticaster(EventListener a, EventListener b) {
        super(a, b);
    }
    public static
    DetailConfigListener add(DetailConfigListener a, DetailConfigListener b) {
        return (DetailConfigListener) addInternal(a, b);
    }

    public static
    DetailConfigListener remove(DetailConfigListener l, DetailConfigListener oldl) {
        // No removeInternal is declared here, so the AWT version runs, and it dispatches to the
        // overridden remove below for any multicaster node.
        return (DetailConfigListener) removeInternal(l, oldl);
    }
    /**
     * Rebuilds a nested chain through this class's addInternal, so its nodes stay DetailConfigListeners.
     */
    protected EventListener remove(EventListener oldl) {
        if (oldl == a)  return b;
        if (oldl == b)  return a;
        EventListener a2 = removeInternal(a, oldl);
        EventListener b2 = removeInternal(b, oldl);
        return (a2 == a && b2 == b) ? this : addInternal(a2, b2);
    }
    /**
     * Null is the empty chain, so adding to null returns the other listener without creating a
     * node.
     */
    protected static EventListener addInternal(EventListener a, EventListener b) {
        if (a == null)  return b;
        if (b == null)  return a;
        return new DetailConfigEventMulticaster(a, b);
  }
    public void detailConfigActionOccurred(DetailConfigEvent e) {
        if (a != null) ((DetailConfigListener)a).detailConfigActionOccurred(e);
        if (b != null) ((DetailConfigListener)b).detailConfigActionOccurred(e);
  }

}
