/*
 * Callbacks for tree use: treeEvent gets a node-click event, the other gets a mouse release.
 */
package com.eltelor.beans.apeltree;

import java.util.EventListener;
import java.util.EventObject;

public interface ApelTreeListener extends EventListener {
    public void treeViewMouse_mouseReleased(EventObject newEvent);
    public void treeEvent(ApelTreeEvent ate);
}
