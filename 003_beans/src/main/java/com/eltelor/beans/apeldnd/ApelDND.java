/*
 * Static helper for AWT drag and drop that keeps per-component registrations in shared static
 * tables and reads dropped data. Components are registered first: registerDragComponent attaches a
 * gesture recognizer and records the component's DragSourceListener, and registerDropComponent
 * wraps the component in a DropTarget. Later, from a gesture callback, initiateDrag looks up the
 * recorded listener by component and starts the drag. On the receiving side, getDragDropString or
 * getTransferable pulls the payload out of a drop event, logging failures and returning null.
 */
package com.eltelor.beans.apeldnd;

import com.eltelor.common.log4j.Categories;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.io.IOException;
import java.util.Hashtable;

/**
 * ApelDND  -- Static class for helping with Drag and Drop.
 * <p/>
 */
public class ApelDND
{
  //===========================================
  // Class Variables
  //===========================================

  protected static Hashtable fDragSourceListeners = new Hashtable();
  /**
   * Stays null until the first registerDragComponent call fills it with the platform's default
   * DragSource.
   */
  protected static DragSource fDragSource = null;
  /**
   * Holds each registered component's DropTarget; Hashtable.put replaces the entry if the same
   * component is registered again.
   */
  protected static Hashtable fDropTargets = new Hashtable();
  protected static Hashtable fDragGestureRecognizers = new Hashtable();

  //===========================================

  public static String getDragDropString(DropTargetDropEvent dtde)
  {

    Transferable trans = dtde.getTransferable();
    if (trans != null)
    {
      // Only plain-string payloads are handled; a drop without the string flavor falls through and
      // returns null without accepting the drop.
      if (trans.isDataFlavorSupported(DataFlavor.stringFlavor))
      {
        // The drop is accepted before its data is read, with copy or move allowed.
        dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

        // Fetch the Transferable and its data
        String str;
        try
        {
          str = (String) trans.getTransferData(DataFlavor.stringFlavor);
          return str;
        } catch (UnsupportedFlavorException ufe)
        {
          Categories.uiController().error("Caught UnsupportedFlavorException", ufe);
          // Each read failure is logged and turned into a null result, so callers cannot tell a
          // failed read from a missing string.
          return null;
        } catch (IOException ioe)
        {
          Categories.uiController().error("Caught IOException", ioe);
          return null;
        }
      }
    }
    return null;
  }

  //========================================

  public static Object getTransferable(DropTargetDropEvent dtde, DataFlavor df)
  {
    Transferable trans = dtde.getTransferable();
    Categories.uiController().debug("getTransferable: Transferable class is " + trans.getClass());
    Categories.uiController().debug("dataflavor we're checking against is " + df);
    if (trans != null)
    {
      // Unlike getDragDropString, this never calls acceptDrop, so accepting or rejecting the drop
      // is left to the caller.
      if (trans.isDataFlavorSupported(df))
      {
        Categories.uiController().debug("dataflavor is supported!");
        Object obj;  // Generic data flavor Object for storing Transferable object
        try
        {
          obj = trans.getTransferData(df);
          return obj;
        } catch (UnsupportedFlavorException ufe)
        {
          Categories.uiController().error("Caught UnsupportedFlavorException", ufe);
          return null;
        } catch (IOException ioe)
        {
          Categories.uiController().error("Caught IOException", ioe);
          return null;
        }
      }
    }
    return null;
  }

  //========================================

  public static void initiateDrag(Component c, DragGestureEvent dge, Transferable transferable)
  {
    if (transferable == null)
    {
      Categories.uiController().error("Passed null transferable");
      return;
    }
    Categories.uiController().debug("Initiating object drag!");

    Categories.uiController().debug("Transferable is " + transferable);

    // The listener is found by the same Component key used in registerDragComponent, so a
    // component registered without a DragSourceListener cannot start a drag.
    DragSourceListener dsl = (DragSourceListener) fDragSourceListeners.get(c);
    if (dsl == null)
    {
      Categories.uiController().error("ERROR! Initiating drag from non-registered source!");
      return;
    }

    try
    {
      // fDragSource is non-null here, because a listener only enters the table after
      // registerDragComponent has set the drag source.
      fDragSource.startDrag(dge, DragSource.DefaultCopyDrop, transferable, dsl);
    } catch (InvalidDnDOperationException idoe)
    {
      Categories.uiController().error("Caught InvalidDnDOperationException", idoe);
    }
  }

  //========================================

  public static void initiateDrag(Component c, DragGestureEvent dge, String dragStr)
  {
    if (dragStr == null)
    {
      Categories.uiController().error("Passed null drag string to initiateDrag!");
      return;
    }

    DragSourceListener dsl = (DragSourceListener) fDragSourceListeners.get(c);
    if (dsl == null)
    {
      Categories.uiController().error("ERROR! Initiating drag from non-registered source!");
      return;
    }

    // Place the drag string into a StringSelection
    StringSelection strsel = new StringSelection(dragStr);

    // The string travels wrapped in a StringSelection, which getDragDropString can read back
    // through the string flavor.
    try
    {
      fDragSource.startDrag(dge, DragSource.DefaultCopyDrop, strsel, dsl);
    } catch (InvalidDnDOperationException idoe)
    {
      Categories.uiController().error("Caught InvalidDnDOperationException", idoe);
    }
  }

  //========================================

  public static void registerDNDComponent(Component comp, ApelDNDMgr mgr)
  {
    // The one manager serves as the drop listener, the gesture listener and the source listener,
    // so it must handle all three kinds of event.
    registerDropComponent(comp, mgr);
    registerDragComponent(comp, mgr, mgr);
  }

  //========================================

  public static void registerDragComponent(Component comp, DragGestureListener dgl,
      DragSourceListener dsl)
  {
    if (fDragSource == null)
      fDragSource = DragSource.getDefaultDragSource();

    // The recognizer calls the DragGestureListener when a copy or move gesture starts on the
    // component.
    DragGestureRecognizer dgr = fDragSource.createDefaultDragGestureRecognizer(comp,
        DnDConstants.ACTION_COPY_OR_MOVE, dgl);

    fDragGestureRecognizers.put(comp, dgr);
    // A null DragSourceListener still registers the gesture recognizer, but initiateDrag will then
    // refuse drags from this component.
    if (dsl != null)
    {
      fDragSourceListeners.put(comp, dsl);
    }
  }

  //========================================

  /*
       Makes the passed component a "drop target" that can recieve drops from other drag sources.
  */

  public static void registerDropComponent(Component comp, DropTargetListener dtl)
  {
    // Copy or move drops are accepted, and events go to the given listener.
    DropTarget dt = new DropTarget(comp, DnDConstants.ACTION_COPY_OR_MOVE, dtl);
    fDropTargets.put(comp, dt);
  }
}
