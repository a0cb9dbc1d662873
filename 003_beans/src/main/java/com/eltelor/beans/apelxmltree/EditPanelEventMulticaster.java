package com.eltelor.beans.apelxmltree;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * Use this class when there are multiple listeners going to be registered.
 * <br><br>
 * Use add/remove/remove methods in this class to add, remove or help remove listeners.
 * <br><br>
 * In the handle methods, make a call to both of the listeners, in order to
 * ensure that the events are delivered to both listeners that are registered.
 * For example:<br><br>
 * <code>
 * class MyListener implements EditPanelListener { <br>
 * &nbsp;&nbsp;&nbsp;&nbsp;public void handleEditPanelEvent(EditPanelEvent event) {<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;ApelDialog d = (ApelDialog)event.getSource();<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;((EditPanelListener)a).handleEditPanelEvent(event);<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;((EditPanelListener)b).handleEditPanelEvent(event);<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;} <br>
 * <br>
 * &nbsp;&nbsp;&nbsp;&nbsp;public void handleErrorEvent(EditPanelEvent event) {<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;ApelDialog d = (ApelDialog)event.getSource();<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;((EditPanelListener)a).handleErrorEvent(event);<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;((EditPanelListener)b).handleErrorEvent(event);<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;} <br>
 * } <br>
 * </code>
 */
public class EditPanelEventMulticaster extends AWTEventMulticaster implements EditPanelListener {

/**
 * @param a java.util.EventListener
 * @param b java.util.EventListener
 */
protected EditPanelEventMulticaster(EventListener a, EventListener b) {
  super(a,b);
}


public static EditPanelListener add(EditPanelListener a, EditPanelListener b) { 
  return (EditPanelListener)addInternal(a, b);
}


/**
 * A null on either side collapses to the other listener. Only two non-null listeners create a new
 * node.
 */
protected static java.util.EventListener addInternal(java.util.EventListener a, java.util.EventListener b) { 
  if (a == null)  return b; 
  if (b == null)  return a; 
  return new EditPanelEventMulticaster(a, b);
}


/**
 * Listener a is called before b, so an exception thrown by a stops delivery to b.
 */
public void handleDTDTextEvent(EditPanelEvent event) {
  ((EditPanelListener)a).handleDTDTextEvent(event);
  ((EditPanelListener)b).handleDTDTextEvent(event);
}


public void handleEditPanelEvent(EditPanelEvent event) {
  ((EditPanelListener)a).handleEditPanelEvent(event);
  ((EditPanelListener)b).handleEditPanelEvent(event);
}


public void handleErrorEvent(EditPanelEvent event) {
  ((EditPanelListener)a).handleErrorEvent(event);
  ((EditPanelListener)b).handleErrorEvent(event);
}


/**
 * Listeners are matched by identity. When removal changes nothing, this node is returned
 * unchanged.
 */
protected java.util.EventListener remove(EditPanelListener oldl) {
  if (oldl == a)  return b; 
  if (oldl == b)  return a; 
  EventListener a2 = remove((EditPanelListener)a, oldl); 
  EventListener b2 = remove((EditPanelListener)b, oldl); 
  if (a2 == a && b2 == b) { 
    return this;	// it's not here 
  } 
  return addInternal(a2, b2);
}


/**
 * This returns null when the only listener is removed or when l is null. A plain listener that is
 * not oldl is returned unchanged.
 */
public static EditPanelListener remove(EditPanelListener l, EditPanelListener oldl) { 
  if (l == oldl || l == null) { 
    return null; 
  } else if (l instanceof EditPanelEventMulticaster) { 
    return (EditPanelListener)((EditPanelEventMulticaster)l).remove(oldl); 
  } else { 
    return l;		// it's not here 
  }
}
}
