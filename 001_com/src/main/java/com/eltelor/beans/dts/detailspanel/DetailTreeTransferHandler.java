/*
 * Connects Swing cut, copy, paste and drag-and-drop on a details tree to its AbstractDetailsPanel.
 * Outgoing data comes from the tree's selected nodes through the panel's tree manager. A cut is
 * remembered between exportToClipboard and exportDone, so the panel removes the data only once the
 * move has finished. Incoming data is offered first to the panel and then to its parent panel.
 * canImport records which of them accepted, and importData calls it again before it dispatches.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.plugin.transferable.DTSMultiTransferable;
import com.eltelor.common.log4j.Categories;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Allows for processing Transferable objects of supported flavors.
 */

public class DetailTreeTransferHandler extends TransferHandler
{
  DataFlavor CONCEPT_FLAVOR =DTSDataFlavor.conceptFlavor;
  AbstractDetailsPanel detailsPanel;

  public DetailTreeTransferHandler(AbstractDetailsPanel panel){
    this.detailsPanel  = panel;
  }

  /**
   * Set only by exportToClipboard, so a drag that ends in MOVE leaves it false and does not
   * trigger a cut.
   */
  private boolean isCut = false;
  public int getSourceActions (JComponent c){
    return COPY_OR_MOVE;
  }

  // cut and paste
  public void exportToClipboard(JComponent comp, Clipboard clip, int action)  {
    isCut = (action==MOVE);
    super.exportToClipboard(comp, clip, action);
  }

  // delete the selection if it was a cut
  protected void exportDone(JComponent source, Transferable data, int action){
    // The flag is read and reset before acting, so it cannot carry over into the next export.
    boolean cutNow = isCut;
    isCut = false;
    if (cutNow && action == MOVE){
      detailsPanel.cutData(data);
    }
  }

  /**
   * Return a Transferable corresponding to the current JTree selection, if
   * there isn't one, falls back to the default behavior.
   */

  protected Transferable createTransferable(JComponent c){

    Transferable transferable = null;

    AbstractDetailTreeMgr treeMgr = detailsPanel.getTreeMgr();

    if (treeMgr != null){

      TreePath[] selPaths = ((JTree)c).getSelectionPaths();

      if (selPaths != null){

        // For a single node the manager's transferable is preferred, then a plain string; if both
        // are null the default behaviour is used.
        if (selPaths.length == 1){

          ApelTreeNode node = (ApelTreeNode)selPaths[0].getLastPathComponent();

          transferable = treeMgr.getSelPathTransferable(node);

          if (transferable == null){
            String dragStr = treeMgr.getDragDropString(node);
            if (dragStr != null){
              transferable = new StringSelection(dragStr);
            }
          }
        }//if

        else{

          // For several nodes, each node's object is added to one multi-transferable in selection
          // order.
          Vector<Object> selectedItemsVect = new Vector<Object>();

          for (int i=0; i< selPaths.length; i++){
            ApelTreeNode node = (ApelTreeNode)selPaths[i].getLastPathComponent();
            selectedItemsVect.addElement(treeMgr.getSelPathObject(node));
          }
          transferable = new DTSMultiTransferable(selectedItemsVect);
        }
      }

    }//if

    if (transferable != null){
      return transferable;
    }

    return super.createTransferable(c);
  }


  /**
   * Set by canImport and read by importData to decide which panel handles the drop.
   */
  private boolean panelDropAcceptable, detailsDropAcceptable;

  /**
   * Return true if can import, false otherwise.
   */
  public boolean canImport(TransferHandler.TransferSupport supp) {
    // Nothing is accepted while the panel is being edited.
    if (detailsPanel.isBeingEdited(true))
      return false;

    panelDropAcceptable = detailsPanel.isDropAcceptable(supp);
    if (panelDropAcceptable)
      return true;
    if (detailsPanel.getParentPanel()!= null){
      detailsDropAcceptable = detailsPanel.getParentPanel().isDropAcceptable(supp);
    }
    return detailsDropAcceptable;
  }

  /**
   * Return true if data was successfully imported, false otherwise.
   */
  public  boolean importData(TransferHandler.TransferSupport support) {

    if (! canImport(support)){
      return false;
    }
    try{
      if (panelDropAcceptable){
        // A paste, which is not a drop, counts as a copy; any other drop action is refused while
        // the panel has unsaved changes.
        int dropAction = support.isDrop()? support.getDropAction() : DnDConstants.ACTION_COPY;
        if ( dropAction!=DnDConstants.ACTION_COPY && detailsPanel.isDirty(false))
          return false;
        return detailsPanel.doDrop(support);
      }
      else if (detailsDropAcceptable) {
        return detailsPanel.getParentPanel().doDrop(support);
      }
      return false;
    }catch (Exception e){
      Categories.ui().error("Error while handling drop for event " + support, e);
      e.printStackTrace();
      return false;
    }
  }
}
