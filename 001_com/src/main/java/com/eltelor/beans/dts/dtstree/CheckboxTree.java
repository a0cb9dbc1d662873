package com.eltelor.beans.dts.dtstree;

import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.dts.detailspanel.ConceptAttribute;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree control that supports a checkbox selection on
 * the tree nodes. The default mode is simple mode.
 * 
 * <p><b>Modes</b>
 * <ul>
 * <li>In Simple mode checkboxes can be individually checked and unchecked. This is the default mode.
 * <li>In Propagate down mode, setting or unsetting a node's checkbox
 * also sets or unsets its enabled childrens' checkboxes.
 * <li>In Propagate up mode, in addition to Propagate down behaviour, setting a node's checkbox also sets its parent's checkbox.
 * When a node's checkbox is unset, its parent is unset only if none of the parent's children are set.
 * <li>Note that these modes only propagate when a checkbox is clicked. If the mode is changed mid-stream, the checkboxes
 * checked earlier are not updated.
 * </ul>
 * <p>
 * Note that the DefaultMutableTreeNode concept for setting the USER_OBJECT is not used for CheckboxTrees.
 * Instead, CheckboxTreeNode.setUserObject2 must be used instead.
 * 
 *
 */
public class CheckboxTree extends com.eltelor.beans.dts.dtstree.DTSApelTree {

	/**
	 * Default tree selection modes of a CheckboxTree
	 *
	 */
	public enum Mode {
		/** Simple tree selection mode */
		SIMPLE,
		
		/** PropagateDown mode selection mode */
		PROPAGATE_DOWN,
		
		/** PropagateUp mode selection mode */
		PROPAGATE_UP
	}
	private Mode  mode;
	
	/**
	 * Create a new CheckboxTree using the argument ApelTreeMgr. By default, the mode is set to Simple.
	 * @see #setMode(Mode)
	 * @param mgr The ApelTreeMgr that the tree uses
	 */
	public CheckboxTree(ApelTreeMgr mgr) {
		// The checkbox tree always uses single selection.
		super(DTSApelTree.SINGLE_SELECTION_MODE);
		
		setShowRootsCombo(false);
		setShowConnectingLines(true);
		setTreeViewShowsRootHandles(true);
		setTreeManager(mgr);

		// The checkbox renderer is installed after setTreeManager, because a tree manager set with
		// tree init can install a WrappingTreeCellRenderer (see DTSApelTree), which would replace
		// it.
		getTreeView().setCellRenderer(new WrappingCheckboxRenderer(mgr));
		addMouseListener(new CheckboxTreeMouseListener());
		
		setMode(Mode.SIMPLE);
	}
	
	/** Gets the current checkbox selection mode */
	public Mode getMode() { return mode; }
	
	/** Sets the checkbox selection mode
	 * @param m The checkbox selection mode 
	 */
	public void setMode(Mode m) { mode = m; }

	// Changes the checkbox of a node and propagates according to the mode
	private boolean updateNodes(CheckboxTreeNode node, boolean selected) {

		// Disabled nodes cannot change, and nothing propagates from them. The return value reports
		// changes to other nodes, not to this one, which is why SIMPLE mode returns false.
		if (!node.isEnabled())
			return false;

		DefaultTreeModel model = (DefaultTreeModel) getTreeView().getModel();

		node.setSelected(selected);
		model.nodeChanged(node);

		if (mode == Mode.SIMPLE)
			return false;

		// PROPAGATE_UP also includes the downward propagation.
		boolean modified = updateChildNodes(model, node, selected);

		if (mode == Mode.PROPAGATE_DOWN)
			return modified;

		modified |= updateParentNodes(model, node, selected);
		return modified;
	}

	private boolean updateChildNodes(DefaultTreeModel model, CheckboxTreeNode node, boolean selected) {

		boolean modified = false;
		for (int n=0; n<node.getChildCount(); n++) {

			modified = true;
			CheckboxTreeNode child = (CheckboxTreeNode) node.getChildAt(n);

			// A disabled child is skipped together with its whole subtree.
			if (!child.isEnabled())
				continue;

			child.setSelected(selected);
			model.nodeChanged(child);

			updateChildNodes(model, child, selected);
		}

		return modified;
	}
	private boolean updateParentNodes(DefaultTreeModel model, CheckboxTreeNode node, boolean selected) {

		boolean modified = false;

		CheckboxTreeNode parent = (CheckboxTreeNode) node.getParent();

		if (parent == null)
			return modified;

		// Propagation stops below a hidden root, so the invisible root never changes state.
		if (parent.equals((CheckboxTreeNode) model.getRoot())  && !getTreeView().isRootVisible())
			return modified;

		if (!parent.isEnabled()) 
			return false;

		// When a node is unchecked, the parent stays checked while any of its children is still
		// checked.
		if (!selected) {
			for (int n = 0; n < node.getSiblingCount(); n++) {
				if (((CheckboxTreeNode) parent.getChildAt(n)).isSelected()) {
					selected = true;
					break;
				}
			}
		}

		if (parent.isSelected() == selected)
			return modified;

		// A parent whose ConceptAttribute has a new attribute object is never unchecked by
		// propagation. Every parent's user object must be a ConceptAttribute, or the cast throws.
		if (!selected && ((ConceptAttribute) parent.getUserObject()).getNewAttributeObject() != null)
			return modified;

		parent.setSelected(selected);
		model.nodeChanged(parent);
		modified = true;

		// Propagation continues above a parent only if that parent has a new attribute object.
		if (((ConceptAttribute) parent.getUserObject()).getNewAttributeObject() != null)
			updateParentNodes(model, parent, selected);

		return modified;
	}

	// A mouse listener for node clicks
	private class CheckboxTreeMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent me) {

			TreePath path = getTreeView().getPathForLocation(me.getX(), me.getY());

			if (path == null)
				return;

			// Every node in the tree must be a CheckboxTreeNode for this cast to succeed.
			CheckboxTreeNode node = (CheckboxTreeNode) path.getLastPathComponent();

			if (node.isEnabled())
				updateNodes(node, !node.isSelected());
		}	
	}
}
