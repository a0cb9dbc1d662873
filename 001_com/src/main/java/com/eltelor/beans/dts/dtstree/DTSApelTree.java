package com.eltelor.beans.dts.dtstree;

import com.eltelor.beans.apeltree.ApelTree;
import com.eltelor.beans.apeltree.ApelTreeMgr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class extends the ApelTree class with single or multiple selection
 * modes and wrapping of long node text.
 */

public class DTSApelTree extends ApelTree {

	/**
	 * Whether node text is wrapped when a tree manager is set.
	 * Defaults to true.
	 */
	private boolean wrapNodeText = true;

	private boolean fMultiSelectEnabled;
	
	public static final int SINGLE_SELECTION_MODE = 0;
	public static final int MULTI_SELECTION_MODE  = 1;
	
	public DTSApelTree() {
		this(SINGLE_SELECTION_MODE);
	}

	/**
	 * Constructor.
	 */
	public DTSApelTree(int selectionMode) {
		super();

		if (selectionMode == MULTI_SELECTION_MODE){
			fMultiSelectEnabled = true;
		}
		else {
			fMultiSelectEnabled = false;
		}
		initialize();
	}

	/**
	 * Sets up the selection mode and refreshes the tree view on resize.
	 */
	private void initialize() {
		// Multi-selection maps to DISCONTIGUOUS_TREE_SELECTION, and everything else maps to
		// SINGLE_TREE_SELECTION.
		int jTreeSelectionMode = 
			(isMultiSelectEnabled() ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
		getTreeView().getSelectionModel().setSelectionMode(jTreeSelectionMode);
		
		// Refreshes the tree view on resize so the node text is laid out again

		addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent ce) {
				// With variable row heights, the rows must be measured again after a resize so
				// that wrapped text fits the new width.
				getTreeView().updateUI();
			}
		});
	}

	//Get the current 'wrapping' or 'clipped' node text setting for the tree.
	public boolean isWrapNodeText() {
		return wrapNodeText; 
	}

	/**
	 * Turns on the wrap node text mechanism; passing false has no effect.
	 * 
	 * Defaults to TRUE for all trees that use this class of the apel tree
	 */
	public void setWrapNodeText(boolean wrapNodeText) {
		//for the nonce, we just turn 'on' the feature that wraps text within the nodes
		//and do not yet provide logic to turn this feature off
		if (wrapNodeText) {
			// Passing false leaves the setting unchanged, so wrapping cannot be turned off once it
			// is on.
			this.wrapNodeText = wrapNodeText;
		}
		
	}

	// wrap the tree text to save screen real estate
	public void setTreeManager(ApelTreeMgr mgr, boolean doTreeInit) {

		//Do super's action
		super.setTreeManager(mgr, doTreeInit);

		if (doTreeInit) {
			//Make this tree wrap text instead of scrolling horizontally
			if (wrapNodeText) {	
				// In JTree, a row height of zero or less lets the renderer size each row, which
				// wrapped multi-line labels need.
				getTreeView().setRowHeight(0);
				// This cast requires the CENTER component of the BorderLayout to be a JScrollPane,
				// or it throws. With the horizontal scrollbar off, text wraps to the viewport
				// width.
				getTreeView().setCellRenderer(new WrappingTreeCellRenderer(mgr));
	
				//Layout expected is JScrollPane is in the mid of BorderLayout
				Component comp =
					((BorderLayout) this.getLayout()).getLayoutComponent(
						BorderLayout.CENTER);
					((JScrollPane) comp).setHorizontalScrollBarPolicy(
						JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				
			}
			
			//Update the node rendering to take care of the subset specified
			if (mgr instanceof BaseTreeMgr)
				((BaseTreeMgr) mgr).updateNodesForSubset();
		}
	}
	
	public void setSelectionMode(int selectionMode) {
		// An unrecognised value leaves the current flag unchanged, but the mode is still applied
		// again to the JTree.
		if (selectionMode == MULTI_SELECTION_MODE){
			fMultiSelectEnabled = true;
		}
		else if (selectionMode == SINGLE_SELECTION_MODE){
			fMultiSelectEnabled = false;
		}
		
		int jTreeSelectionMode = 
			(isMultiSelectEnabled() ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		getTreeView().getSelectionModel().setSelectionMode(jTreeSelectionMode);
	}

	public int getSelectionMode() {
		
		return (fMultiSelectEnabled ? 
						MULTI_SELECTION_MODE : SINGLE_SELECTION_MODE) ;
	}

	public boolean isMultiSelectEnabled() {
		return fMultiSelectEnabled;
	}

	
}
