/*
 * Chains connection listeners into a binary tree of two-slot nodes, following the AWT multicaster
 * pattern, so one listener reference can stand for any number of listeners. add and remove return
 * the new head of the chain, and the caller must store it in place of the old one. Each connection
 * callback is forwarded to both slots, a then b. An exception from one slot is logged rather than
 * propagated, so the remaining listeners still receive the event.
 */
package com.eltelor.beans.dts.events;

import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.common.log4j.Categories;

import java.awt.AWTEventMulticaster;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.EventListener;

/**
 * BeansEventMulticaster : Event Multicaster for DTS Client beans
 */


public class BeansEventMulticaster extends AWTEventMulticaster
    implements DtsConnectionListener {

    /**
     * Only addInternal creates nodes, and only when both arguments are non-null, so the callbacks
     * below can cast a and b without null checks.
     */
    protected BeansEventMulticaster(EventListener a, EventListener b) {
        super( a, b );
    }


    // DtsConnectionListener Methods

    public void connectionOpened( DtsConnectionEvent e) {
       // Each slot has its own try block, so b is still notified when a throws; a nested node has
       // already isolated its own listeners in the same way.
       try {
          ( (DtsConnectionListener) a).connectionOpened(e);
        } catch(Exception ex) {
          Categories.dataClient().error("Exception in DtsConnectionListener", ex);
        }
        try {
           ( (DtsConnectionListener) b).connectionOpened(e);
        } catch(Exception ex) {
            Categories.dataClient().error("Exception in DtsConnectionListener", ex);
        }
    }

    /**
     * The same veto object is handed to every listener in the tree, so whatever one listener
     * records on it is visible to the caller after all have run.
     */
    public void connectionWillClose(DtsConnectionEvent e, ConnectionCloseVeto v) {
      try {
         ( (DtsConnectionListener) a).connectionWillClose(e,v);
      } catch(Exception ex) {
         Categories.dataClient().error("Exception in DtsConnectionListener", ex);
      }
      try {
         ( (DtsConnectionListener) b).connectionWillClose(e,v);
      } catch(Exception ex) {
          Categories.dataClient().error("Exception in DtsConnectionListener", ex);
      }
    }

    public void connectionClosing(DtsConnectionEvent e) {
      try {
         ( (DtsConnectionListener) a).connectionClosing(e);
      } catch(Exception ex) {
         Categories.dataClient().error("Exception in DtsConnectionListener", ex);
      }
      try {
         ( (DtsConnectionListener) b).connectionClosing(e);
      } catch(Exception ex) {
         Categories.dataClient().error("Exception in DtsConnectionListener", ex);
      }
    }

    public void connectionClosed( DtsConnectionEvent e) {
      try {
         ( (DtsConnectionListener) a).connectionClosed(e);
      } catch(Exception ex) {
         Categories.dataClient().error("Exception in DtsConnectionListener", ex);
      }
      try {
         ( (DtsConnectionListener) b).connectionClosed(e);
      } catch(Exception ex) {
         Categories.dataClient().error("Exception in DtsConnectionListener", ex);
      }
    }


    //  AWT Event handling

    public static
    DtsConnectionListener add(DtsConnectionListener a, DtsConnectionListener b) {
        return (DtsConnectionListener) addInternal(a, b);
    }

    public static
    DtsConnectionListener remove( DtsConnectionListener l, DtsConnectionListener oldl) {
        return (DtsConnectionListener) removeInternal(l, oldl);
    }

    /**
     * Null acts as the empty chain: adding to it yields the other argument unchanged, and only two
     * real listeners produce a new node.
     */
    protected static EventListener addInternal(EventListener a, EventListener b) {
        if (a == null)  return b;
        if (b == null)  return a;
        return new BeansEventMulticaster(a, b);
    }

    /**
     * Builds a new subtree instead of changing this node. Example: removing L2 from ((L1,L2),L3)
     * descends into the left node, which returns L1, so a fresh node (L1,L3) is built; if neither
     * side changes, this node is returned as is.
     */
    protected EventListener remove(EventListener oldl) {
        if (oldl == a)  return b;
        if (oldl == b)  return a;
        EventListener a2 = removeInternal(a, oldl);
        EventListener b2 = removeInternal(b, oldl);
        if (a2 == a && b2 == b) {
            return this;    // it's not here
        }
        return addInternal(a2, b2);
    }

    /**
     * Matches by reference identity, not equals; a node delegates to its own remove, and a plain
     * listener that is not oldl is returned unchanged.
     */
    protected static EventListener removeInternal(EventListener l,  EventListener oldl) {
        if (l == oldl || l == null) {
            return null;
        } else if (l instanceof BeansEventMulticaster) {
            return ((BeansEventMulticaster)l).remove(oldl);
        } else {
            return l;               // it's not here
        }
    }


    protected static void save(ObjectOutputStream s, String k, EventListener l)
        throws IOException {
        AWTEventMulticaster.save(s,k,l);
    }
}
