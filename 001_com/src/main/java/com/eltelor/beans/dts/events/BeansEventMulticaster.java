/*
 * Combines connection listeners into a binary tree of multicaster nodes, where each node holds two
 * children in the inherited fields a and b, and either child may itself be a node. The static add
 * and remove methods build and prune this tree: add returns the other argument when one side is
 * null, and remove rebuilds only the nodes along the path to the removed listener. Each connection
 * callback is passed to a and then to b, so one event walks the whole tree depth-first.
 * getListeners flattens the tree by following the a side.
 */
package com.eltelor.beans.dts.events;

import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.AWTEventMulticaster;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.EventListener;

import org.apache.logging.log4j.Logger;

public class BeansEventMulticaster extends AWTEventMulticaster implements DtsConnectionListener
{
	private static final Logger logger= LoggerForListeners.get();
	
	protected BeansEventMulticaster(EventListener a, EventListener b)
    {
        super(a,b);
    }

    /**
     * @see com.eltelor.beans.dts.plugin.connection.DtsConnectionListener#connectionOpened(com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent)
     */
    public void connectionOpened(DtsConnectionEvent e)
    {
		// Each child gets its own try block, so an exception from a is logged and b is still
		// notified.
		try
		{
			((DtsConnectionListener)a).connectionOpened(e);
		}
        catch(Exception ex) {Categories.dataClient().error("Exception in DtsConnectionListener", ex);}
        
		try
		{
			((DtsConnectionListener)b).connectionOpened(e);
		}
        catch(Exception ex) {Categories.dataClient().error("Exception in DtsConnectionListener", ex);}
    }

    /**
     * @see com.eltelor.beans.dts.plugin.connection.DtsConnectionListener#connectionWillClose(com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent, com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto)
     */
    public void connectionWillClose(DtsConnectionEvent e, ConnectionCloseVeto vetoClose)
    {
		// The same veto object goes to both children, so every listener in the tree can act on one
		// shared veto for this close.
		try
		{
			((DtsConnectionListener)a).connectionWillClose(e,vetoClose);
		}
		catch(Exception ex) {Categories.dataClient().error("Exception in DtsConnectionListener", ex);}
        
		try
		{
			((DtsConnectionListener)b).connectionWillClose(e,vetoClose);
		}		
		catch(Exception ex) {Categories.dataClient().error("Exception in DtsConnectionListener", ex);}
        
    }

    /**
     * @see com.eltelor.beans.dts.plugin.connection.DtsConnectionListener#connectionClosing(com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent)
     */
    public void connectionClosing(DtsConnectionEvent e)
    {
		try
		{
			((DtsConnectionListener)a).connectionClosing(e);
		}
	    catch(Exception ex) {Categories.dataClient().error("Exception in DtsConnectionListener", ex);}
        
		try
		{
			((DtsConnectionListener)b).connectionClosing(e);
		}
        catch(Exception ex) {Categories.dataClient().error("Exception in DtsConnectionListener", ex);}
    }

    /**
     * @see com.eltelor.beans.dts.plugin.connection.DtsConnectionListener#connectionClosed(com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent)
     */
    public void connectionClosed(DtsConnectionEvent e)
    {
		try
		{
			((DtsConnectionListener)a).connectionClosed(e);
		}
        catch(Exception ex) {Categories.dataClient().error("Exception in DtsConnectionListener", ex);}
		try
		{
			((DtsConnectionListener)b).connectionClosed(e);
		}
        catch(Exception ex) {Categories.dataClient().error("Exception in DtsConnectionListener", ex);}
        

    }
    public static DtsConnectionListener add(DtsConnectionListener a,
			  DtsConnectionListener b) {
	return (DtsConnectionListener)addInternal(a, b);
    }
    
    protected static EventListener addInternal(EventListener a, EventListener b) {
        // A null side means no node is needed, so adding to an empty holder returns the new
        // listener itself.
        if (a == null)  return b;
        if (b == null)  return a;
        // For example, add(add(L1,L2),L3) gives node(node(L1,L2),L3), so the tree grows on the a
        // side.
        return new BeansEventMulticaster(a, b);        
    }
    public static DtsConnectionListener remove(DtsConnectionListener l,
					DtsConnectionListener oldl) {
        return (DtsConnectionListener) removeInternal(l, oldl);
    }
/*
 * Removes a listener from this multicaster and returns the
 * resulting multicast listener.
 *
 * @param oldl the listener to be removed
 */
protected EventListener remove(EventListener oldl) {
    // A direct child match drops this node and returns its sibling in its place.
    if (oldl == a)  return  b;
    if (oldl == b)  return  a;
    // Otherwise both subtrees are searched; removing L2 from node(node(L1,L2),L3) gives a2=L1 and
    // b2=L3, and then addInternal builds node(L1,L3).
    EventListener a2 = removeInternal(a, oldl);
    EventListener b2 = removeInternal(b, oldl);
    // Identity comparison shows that neither subtree changed, so the existing node is reused
    // instead of being rebuilt.
    if (a2 == a && b2 == b) {
        return this;	// it's not here
    }
    return addInternal(a2, b2);
}

protected static EventListener removeInternal(EventListener l,
					EventListener oldl) {
    // A match or an empty subtree becomes null, which addInternal then collapses at the parent.
    if (l == oldl || l == null) {
        return null;
    } else if (l instanceof BeansEventMulticaster) {
        return ((BeansEventMulticaster)l).remove(oldl);
    } else {
        return l;		// it's not here
    }
}
/**
 * get multicaster item a
 */
public EventListener getA() {
  return a;
}
/**
 * get multicaster item b
 */
public EventListener getB() {
  return b;
}
/**
 * get all listeners
 */
public ArrayList<EventListener> getListeners() {
  // Only the a side is descended, and each node's b is added as one element; for
  // node(node(L1,L2),L3) the result is [L3, L2, L1].
  ArrayList<EventListener> rtn=new ArrayList<EventListener>();
  EventListener next=getA();
  // add the B item
  if (getB() != null) { rtn.add(getB()); }
  // walk down the A chain
  while(next != null) {
    if (next instanceof BeansEventMulticaster) {
      BeansEventMulticaster mc=(BeansEventMulticaster)next;
      EventListener listener=mc.getB();
      rtn.add(listener);
      next=((BeansEventMulticaster)next).getA();
    }
    else { rtn.add(next); next=null; }
  }
  return rtn;
}
/**
 * Saves the composite of two EventListeners
 * plus any EventListeners 
 * marked to be saved, to the specified stream.
 * @param s the <code>java.io.ObjectOutputStream</code> to save the listeners to
 * @param k the key to be used for the saved composite of the two listeners
 * @param l the EventListener to be saved
 */
protected static void save(ObjectOutputStream s, String k, EventListener l)
    throws IOException {
	// This delegates to the AWT implementation, which walks nested multicasters and writes the key
	// and listener only for listeners that are serializable.
	AWTEventMulticaster.save(s,k,l);
}
}
