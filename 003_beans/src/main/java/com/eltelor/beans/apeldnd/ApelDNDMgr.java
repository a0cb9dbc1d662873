package com.eltelor.beans.apeldnd;

import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;

/**
 * A ApelDNDMgr is a class that handles both DragSource and DropTarget events.
 * because this is a common combination. So to inform a client component that it will
 * need to implement the methods for this component, we have this interface.
 *
 */
public interface ApelDNDMgr extends DragGestureListener, DragSourceListener,
    DropTargetListener
{
}
