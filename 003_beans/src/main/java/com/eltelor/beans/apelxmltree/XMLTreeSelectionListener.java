package com.eltelor.beans.apelxmltree;

import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.common.log4j.Categories;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * XMLTreeSelectionListener.
 * Action for tree selections.
 */
public class XMLTreeSelectionListener implements TreeSelectionListener
{
	/**
	 * Logs the label of each newly selected tree node.
	 */
	private JTree fTree;
/**
 * Constructor for XMLTreeSelectionListener.
*/
public XMLTreeSelectionListener(JTree tree) {
	setTree(tree);
	// The listener registers itself, so creating one is enough to start logging.
	tree.addTreeSelectionListener(this);
}
/**
 * Returns the tree.
 * @return JTree
 */
public JTree getTree()
{
	return fTree;
}
/**
 * Sets the tree.
 * @param newTree The tree to set
 */
public void setTree(JTree newTree)
{
	fTree = newTree;
}
/** 
 * Log information on selection.
 */
public void valueChanged(TreeSelectionEvent e)
{
	// figure out which node was selected
	ApelTreeNode node = (ApelTreeNode)getTree().getLastSelectedPathComponent();
	// Clearing the selection gives null here.
	if (node == null) return; // nothing is selected
	Categories.uiController().info(node.getLabel());
}
}
