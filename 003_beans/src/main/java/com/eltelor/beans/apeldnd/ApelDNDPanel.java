/*
 * A panel that acts as its own drag source, drag gesture listener and drop target listener, with
 * every callback only writing a debug log when ApelApp.isDebug() is true. The registration helpers
 * pass components straight to the static ApelDND tables, often with this panel as the manager.
 * Subclasses override the callbacks to do real work, such as calling ApelDND.initiateDrag from
 * dragGestureRecognized or reading the payload in drop.
 */
package com.eltelor.beans.apeldnd;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * A ApelDNDPanel a class that handles both DragSource and DropTarget events.
 * because this is a common combination.
 */

public class ApelDNDPanel extends ApelPanel implements ApelDNDMgr
{
  public ApelDNDPanel()
  {
    super();
  }

  public ApelDNDPanel(LayoutManager layout)
  {
    super(layout);
  }

  public ApelDNDPanel(LayoutManager layout, boolean isDoubleBuffered)
  {
    super(layout, isDoubleBuffered);
  }

  public ApelDNDPanel(boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
  }

  /**
   * Source-side callbacks such as this one report on a drag started from a registered component
   * and do nothing but log.
   */
  public void dragDropEnd(DragSourceDropEvent dsde)
  {
    if (ApelApp.isDebug())
      Categories.uiController().debug(" dragDropEnd called.");
  }

  public void dragEnter(DragSourceDragEvent dsde)
  {
    if (ApelApp.isDebug())
      Categories.uiController().debug("DragEnter (dsde) called.");
  }

  public void dragEnter(DropTargetDragEvent dtde)
  {
    if (ApelApp.isDebug())
      Categories.uiController().debug("DragEnter (dtde) called.");
  }

  public void dragExit(DragSourceEvent dse)
  {
    if (ApelApp.isDebug())
      Categories.uiController().debug("DragExit (dse) called.");
  }

  public void dragExit(DropTargetEvent dte)
  {
    if (ApelApp.isDebug())
      Categories.uiController().debug("DragExit (dte) called.");
  }

  /**
   * No drag begins here: starting one needs an override that calls ApelDND.initiateDrag with this
   * event.
   */
  public void dragGestureRecognized(DragGestureEvent dge)
  {
    if (ApelApp.isDebug())
      Categories.uiController().debug("DragGestureRecognized called.");
  }

  public void dragOver(DragSourceDragEvent dsde)
  {
    if (ApelApp.isDebug())
      Categories.uiController().debug("DragOver (dsde) called.");
  }

  public void dragOver(DropTargetDragEvent dtde)
  {
    if (ApelApp.isDebug())
      Categories.uiController().debug("DragOver (dtde) called.");
  }

  /**
   * The drop is neither accepted nor read here; an override would use ApelDND.getDragDropString or
   * getTransferable.
   */
  public void drop(DropTargetDropEvent dtde)
  {

    if (ApelApp.isDebug())
      Categories.uiController().debug("Drop called.");
  }

  public void dropActionChanged(DragSourceDragEvent dsde)
  {
    if (ApelApp.isDebug())
      Categories.uiController().debug("DropActionChanged (dsde) called.");
  }

  public void dropActionChanged(DropTargetDragEvent dtde)
  {
    if (ApelApp.isDebug())
      Categories.uiController().debug("DropActionChanged (dtde) called.");
  }

  /**
   * Makes this panel the drop, gesture and source listener for the given component, so its
   * callbacks receive that component's events.
   */
  protected void registerDNDComponent(Component comp)
  {
    ApelDND.registerDNDComponent(comp, this);
  }

  /**
   * Lets a different manager handle the component's events while the panel only performs the
   * registration.
   */
  protected void registerDNDComponent(Component comp, ApelDNDMgr mgr)
  {
    ApelDND.registerDNDComponent(comp, mgr);
  }

  /**
   * Public passthrough to ApelDND, so code outside subclasses can register a drag source with any
   * pair of listeners.
   */
  public void registerDragComponent(Component c, DragGestureListener dgl,
      DragSourceListener dsl)
  {
    ApelDND.registerDragComponent(c, dgl, dsl);
  }

  public void registerDropComponent(Component c, DropTargetListener dtl)
  {
    ApelDND.registerDropComponent(c, dtl);
  }
}
