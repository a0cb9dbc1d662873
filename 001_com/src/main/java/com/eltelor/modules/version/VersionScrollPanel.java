/*
 * Scroll pane that shows a single concept node in a JTree whose root is hidden and whose rows
 * cannot be selected. setConcept replaces the tree model with a fresh root holding the node, and
 * callers can watch and set the vertical scroll position and listen for tree expansion.
 */
package com.eltelor.modules.version;

import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.dtstree.WrappingTreeCellRenderer;

import java.awt.Dimension;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * ScrollPanel that displays
 * a concept node in a tree.
 */
public class VersionScrollPanel extends JScrollPane
{
	private JTree	tree;


	/**
	 * Constructor.
	 */
	VersionScrollPanel()
	{
		super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tree = createTree();
		setViewportView(tree);
		setPreferredSize(new Dimension(350, 400));
	}

	void clearTree()
	{
		setConcept (null);
	}

	JTree getTree()
	{
		return tree;
	}

	void addAdjustmentListener(AdjustmentListener listener)
	{
		getVerticalScrollBar().addAdjustmentListener(listener);
	}

	void addTreeExpansionlistener(TreeExpansionListener listener)
	{
		tree.addTreeExpansionListener(listener);
	}

	void setScrollPosition(int pos)
	{
		getVerticalScrollBar().setValue(pos);
	}

	void setConcept(ApelTreeNode conceptNode)
	{
		DefaultMutableTreeNode top;
		top = new DefaultMutableTreeNode("root");
		if (conceptNode != null)
			top.add(conceptNode);

		// Building a new model each time drops the previous nodes and their expansion state.
		tree.setModel(new DefaultTreeModel(top));

		// With the root hidden, row 0 is the concept node itself.
		if (conceptNode != null)
			tree.expandRow(0);		// expand concept
	}

	private JTree createTree()
	{
		// Create a tree without selection, with a hidden root.
		DefaultMutableTreeNode top =
			new DefaultMutableTreeNode("root");
		JTree tree = new JTree(top);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setSelectionModel(null);
		// A row height of 0 lets the renderer size each row, so wrapped text can span several
		// lines.
		tree.setRowHeight(0);
		tree.setCellRenderer(new WrappingTreeCellRenderer(null));

		// Resizing refreshes the tree UI so rows are measured again against the new width.
		this.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent ce)
			{
				tree.updateUI();
			}
		});

		return tree;
	}

	/**
	 * Sets whether or not connecting lines are shown.
	 */
	private void setShowConnectingLines(boolean showConnectingLines)
	{
		if (showConnectingLines)
		{
			// The second put replaces the first, so enabling yields angled lines.
			tree.putClientProperty("JTree.lineStyle", "Horizontal");
			tree.putClientProperty("JTree.lineStyle", "Angled");
		}
		else
		{
			tree.putClientProperty("JTree.lineStyle", null);
		}
	}
}
