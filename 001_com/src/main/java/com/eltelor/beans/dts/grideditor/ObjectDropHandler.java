/*
 * Decides whether DTS concepts and terms dropped or pasted on a component fit the grid, and passes
 * accepted ones to a listener. canImport checks the kind and namespace of each object against the
 * current GridState. importData repeats that check and then asks the listener. If no state is set
 * yet, it takes the state from the first object and hands all objects over as a list. Once a state
 * is set, later drops are checked against it.
 */
package com.eltelor.beans.dts.grideditor;

import com.eltelor.beans.dts.grideditor.beans.GridState;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.term.Term;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 *  Handles DTS concepts and terms dropped or pasted onto a component.
 */
public class ObjectDropHandler extends TransferHandler {

  private DataFlavor CONCEPT_FLAVOR = DTSDataFlavor.conceptFlavor;
  private DataFlavor TERM_FLAVOR = DTSDataFlavor.termFlavor;
  private DataFlavor MULTI_FLAVOR = DTSDataFlavor.multiFlavor;
  /**
   * Receives the accepted objects and can refuse an import after the data checks pass.
   */
  private DTSObjectDropListener listener;
  /**
   * Null means no kind or namespace is fixed yet, so any concept or term passes the kind and
   * namespace checks.
   */
  private GridState state;

  public ObjectDropHandler(DTSObjectDropListener listener,GridState state) {
    this.listener = listener;
    this.state = state;
  }

  public GridState getState() {
    return state;
  }

  private void setState(DTSObject obj) {
    setState(new GridState(obj));
  }

  public void setState(GridState state) {
    this.state = state;
  }

  /**
   * The multi-object flavor is tested before the single concept and term flavors. Any exception
   * while reading the transfer data is printed, and the method returns false.
   */
  public boolean canImport(TransferHandler.TransferSupport supp) {
    try {
      if (supp.isDataFlavorSupported(MULTI_FLAVOR)) {
        Vector<Object> objs = (Vector)supp.getTransferable().getTransferData(MULTI_FLAVOR);
        // When the state is null, the first object builds a local state, and the rest of the list
        // must then match it. This local state is never stored in the handler.
        GridState check = state;
        for (Object obj: objs) {
          if (obj instanceof DTSConcept) {
            if ((check != null) && check.isTerm()) {
              return false;
            }
          } else if (obj instanceof Term) {
            if ((check != null) && check.isConcept()) {
              return false;
            }
          } else {
            // Any element that is neither a concept nor a term rejects the whole drop.
            return false;
          }
          if ((check != null) && (((DTSObject)obj).getNamespaceId() != check.getNamespaceId())) {
            return false;
          }
          if (check == null) {
            check = new GridState((DTSObject)obj);
          }
        }
        return true;
      } else if (supp.isDataFlavorSupported(CONCEPT_FLAVOR)) {
        if ((state != null) && state.isTerm()) {
          return false;
        }
        DTSConcept concept = (DTSConcept)supp.getTransferable().getTransferData(CONCEPT_FLAVOR);
        if ((state != null) && (concept.getNamespaceId() != state.getNamespaceId())) {
          return false;
        }
        return true;
      } else if (supp.isDataFlavorSupported(TERM_FLAVOR)) {
        if ((state != null) && state.isConcept()) {
          return false;
        }
        Term term = (Term)supp.getTransferable().getTransferData(TERM_FLAVOR);
        if ((state != null) && (term.getNamespaceId() != state.getNamespaceId())) {
          return false;
        }
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  public boolean importData(TransferHandler.TransferSupport supp) {
    // Swing can call importData for a paste without calling canImport first, so the kind and
    // namespace checks are repeated here.
    if (!canImport(supp)) {
      return false;
    }

    if (!listener.canImport()) {
      return false;
    }
    try {
      if (supp.isDataFlavorSupported(MULTI_FLAVOR)) {
        Vector<DTSObject> objs = (Vector)supp.getTransferable().getTransferData(MULTI_FLAVOR);
        // An empty vector leaves the state unset, but it is still passed to the listener and
        // reported as imported.
        if ((objs.size() > 0) && (state == null)) {
          setState(objs.get(0));
        }
        listener.objectsDropped((JComponent)supp.getComponent(),new ArrayList<DTSObject>(objs));
        return true;
      } else if (supp.isDataFlavorSupported(CONCEPT_FLAVOR)) {
        Transferable t = supp.getTransferable();
        DTSConcept concept = (DTSConcept)t.getTransferData(CONCEPT_FLAVOR);
        if (state == null) {
          setState(concept);
        }
        List<DTSObject> list = new ArrayList<DTSObject>();
        list.add(concept);
        listener.objectsDropped((JComponent)supp.getComponent(),list);
        return true;
      } else if (supp.isDataFlavorSupported(TERM_FLAVOR)) {
        Transferable t = supp.getTransferable();
        Term term = (Term)t.getTransferData(TERM_FLAVOR);
        if (state == null) {
          setState(term);
        }
        List<DTSObject> list = new ArrayList<DTSObject>();
        list.add(term);
        listener.objectsDropped((JComponent)supp.getComponent(),list);
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
