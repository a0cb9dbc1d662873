/*
 * Handles copy, drag and drop for the concept tree. On export, `createTransferable` asks the tree
 * manager for the data. A single selected node yields the manager's own transferable or, failing
 * that, its drag string. Several selected nodes yield one `DTSMultiTransferable` holding the
 * manager's object for each. A cut to the clipboard is refused with an error dialog. On import,
 * `importData` first runs `canImport`, then hands a dropped concept-with-context or plain concept
 * to the drop listener.
 */
package com.eltelor.beans.dts.dtstree;

import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.plugin.transferable.ConceptWithContext;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.plugin.transferable.DTSMultiTransferable;
import com.eltelor.dts.client.concept.DTSConcept;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class DTSTreeTransferHandler extends TransferHandler {
	
	/**
	 * The bundle and both message strings are resolved once, when the class is first loaded.
	 */
	protected static ResourceBundle resourceBundle = ResourceBundle
			.getBundle("dtseditor");
	protected static final String CUT_TITLE = resourceBundle.getString("Common.Title.CutError");
	protected static final String NO_CUT = resourceBundle.getString("Common.Message.NoCut");

	DataFlavor CONCEPT_WITH_CONTEXT_FLAVOR = DTSDataFlavor.conceptWithContextFlavor;
	DataFlavor CONCEPT_FLAVOR = DTSDataFlavor.conceptFlavor;

	DTSTreeMgr treeMgr;
	DTSConceptDropListener dropListener;

	public DTSTreeTransferHandler(DTSTreeMgr treeMgr,
			DTSConceptDropListener dropListener) {
		this.treeMgr = treeMgr;
		this.dropListener = dropListener;
	}

	public void setTreeManager(DTSTreeMgr treeMgr) {
		this.treeMgr = treeMgr;
	}

	public int getSourceActions(JComponent c) {
		// Drag gestures may move or copy; moves are only refused on the clipboard path below.
		return MOVE | COPY;
	}

	public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
		// A clipboard MOVE is a cut, so it shows the error and places nothing on the clipboard.
		// Copies go through the superclass, which calls `createTransferable`.
		if (action == MOVE) {
			JOptionPane.showMessageDialog(treeMgr.getTreePanel(), NO_CUT, CUT_TITLE,
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		super.exportToClipboard(comp, clip, action);
	}

	protected Transferable createTransferable(JComponent c) {

		Transferable transferable = null;
		// With no manager, or with no selection, this falls through to the superclass.
		if (treeMgr != null) {
			TreePath[] selPaths = ((JTree) c).getSelectionPaths();
			if (selPaths != null) {
				if (selPaths.length == 1) {
					ApelTreeNode node = (ApelTreeNode) selPaths[0]
							.getLastPathComponent();
					transferable = treeMgr.getSelPathTransferable(node);
					// If the manager has neither a transferable nor a drag string for the node,
					// `transferable` stays null and the superclass is used.
					if (transferable == null) {
						// the manager did not give the transferable directly,
						// get the string
						// and the implement the transferable here.
						String dragStr = treeMgr.getDragDropString(node);
						if (dragStr != null)
							transferable = new StringSelection(dragStr);
					}
				} else {
					// Objects are collected in the order of the selection paths. Whatever the
					// manager returns, null included, is stored as-is.
					Vector selectedItemsVect = new Vector();
					for (int i = 0; i < selPaths.length; i++) {
						ApelTreeNode node = (ApelTreeNode) selPaths[i]
								.getLastPathComponent();
						selectedItemsVect.addElement(treeMgr.getSelPathObject(node));
					}
					transferable = new DTSMultiTransferable(selectedItemsVect);
				}
			}
		}
		if (transferable != null)
			return transferable;

		return super.createTransferable(c);
	}

	public boolean canImport(TransferHandler.TransferSupport supp) {
		
		// Without a drop listener, every drop is refused whatever its flavor.
		if (dropListener == null)
			return false;

		// we only import DTSConcept or ConceptWithContext objects
		if (!supp.isDataFlavorSupported(CONCEPT_WITH_CONTEXT_FLAVOR)
				&& !supp.isDataFlavorSupported(CONCEPT_FLAVOR))
			return false;

		return true;
	}

	public boolean importData(TransferHandler.TransferSupport support) {
		if (!canImport(support))
			return false;
	
		try {
			Transferable t = support.getTransferable();
			// When both flavors are offered, the concept-with-context flavor wins.
			if (support.isDataFlavorSupported(CONCEPT_WITH_CONTEXT_FLAVOR)) {
				return dropListener
						.doDrop((ConceptWithContext) t
								.getTransferData(CONCEPT_WITH_CONTEXT_FLAVOR));
			} else if (support.isDataFlavorSupported(CONCEPT_FLAVOR)) {
				return dropListener
						.doDrop((DTSConcept) t.getTransferData(CONCEPT_FLAVOR));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	// Does the flavor list have a concept flavor?
	protected boolean hasConceptFlavor(DataFlavor[] flavors) {
		// Only the plain concept flavor counts here; the concept-with-context flavor returns
		// false.
		for (int i = 0; i < flavors.length; i++) {
			if (CONCEPT_FLAVOR.equals(flavors[i]))
				return true;
		}
		return false;
	}	
	
}
