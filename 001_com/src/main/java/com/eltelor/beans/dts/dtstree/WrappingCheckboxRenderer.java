package com.eltelor.beans.dts.dtstree;

import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;

/**
 * A checkbox renderer that has text that wraps to a second line
 *
 */

public class WrappingCheckboxRenderer extends WrappingTreeCellRenderer {

	public WrappingCheckboxRenderer(ApelTreeMgr treeMgr) {
		// The checkbox has no text of its own; the node label comes from the text pane.
		super(treeMgr, new JCheckBox(""));
	}

	/**
	 * Called by the JTree during layout and rendering
	 *
	 * Returns the component used to draw the cell. This method is used to
	 * configure the checkbox from the node's state before drawing.
	 *
	 * @param jTree
	 *            the JTree that is asking the renderer to draw
	 * @param value
	 *            the value of the cell to be rendered
	 * @param sel
	 *            true if the cell is to be rendered with the selection
	 *            highlighted; otherwise false
	 * @param expanded
	 *            if true, the node is currently expanded
	 * @param leaf
	 *            if true, the node is a leaf node
	 * @param row
	 *            the row index of the node being drawn. Note that the
	 *            root node is row 0
	 * @param hasFocus
	 *            true if the cell has the focus
	 * @return the component used to draw the cell.
	 */
	public Component getTreeCellRendererComponent(JTree jTree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// The checkbox is configured before super is called, because super returns the panel that
		// contains it.
		CheckboxTreeNode.State state = (CheckboxTreeNode.State) ((ApelTreeNode) value)
				.getUserObject2();
		if (state != null) {
			switch (state) {
			case ENABLED_ON:
				setCheckBox(true, true);
				break;
			case ENABLED_OFF:
				setCheckBox(true, false);
				break;
			case DISABLED_ON:
				setCheckBox(false, true);
				break;
			// Covers DISABLED_OFF and any other state: disabled and unchecked.
			default:
				setCheckBox(false, false);
				break;
			}
		}

		return super.getTreeCellRendererComponent(jTree, value, sel, expanded,
				leaf, row, hasFocus);
	}

	/**
	 * The cast holds because the only constructor always passes a JCheckBox.
	 */
	private void setCheckBox(boolean isEnabled, boolean isSelected) {
		((JCheckBox) userComp).setEnabled(isEnabled);
		((JCheckBox) userComp).setSelected(isSelected);
	}

}
