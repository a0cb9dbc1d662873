package com.eltelor.beans.apeltree;

import java.awt.datatransfer.Transferable;

import javax.swing.ImageIcon;

/**
 *	Default interface class. Provides null responses to all methods.
 *	This class is useful when the caller wants to provide a default ApelTree
 *	display with no special options. For example, the ApelTree displays colors
 *	and fonts based on options in the nodes themselves, so a caller can display
 *	the ApelTree in different ways; if a caller wants to allow all options
 *	managed by the nodes, there is no need for a ApelTreeMgr derivation. In fact,
 *	nodes might change based on selection, so a ApelTreeMgr derivation might not
 *	be appropriate. This class is merely a convenience to use in this situation.
 */
public class DefaultApelTreeMgr implements ApelTreeMgr
{
	/* Constructor. */
	public DefaultApelTreeMgr()
	{
	}

	/**
	 *	Called to get browse options that can be added to popup menu. Return
	 *	null to allow no browse options. Any non-null string is used as a label
	 *	for a JMenuItem added to the popup menu.
	 */
	public String[] getBrowseOptions()
	{
		return null;
	}

	/**
	 *	Called after the item is expanded in the tree to get the children.
	 */
	public ApelTreeNode[] getChildren(ApelTreeNode node)
	{
		// buildChildren stores this null as "no children", so nodes expanded under this manager
		// never get any.
		return null;
	}

	public Object getSelPathObject(ApelTreeNode treeNode)
	{
		return null;
	}

	/**
	 *	Called by drag source when drop occurs to get the data to drop at
	 *	drop target.
	 */
	public Transferable getSelPathTransferable(ApelTreeNode[] nodes)
	{
		return null;
	}

	/**
	 *	Called by drag source when drop occurs to get the data to drop at
	 *	drop target.
	 */
	public Transferable getSelPathTransferable(ApelTreeNode node)
	{
		return null;
	}

	/**
	 * Returns the drag and drop string for this node.
	 */

	public String getDragDropString(ApelTreeNode node)
	{
		return null;
	}

	/**
	 *	Obtain an image for a node on the tree.
	 */
	public ImageIcon getNodeImage(int nodeID)
	{
		return null;
	}

	/**
	 *	Obtain images for the tree.
	 */
	public ImageIcon[] getNodeImages()
	{
		return null;
	}

	/**
	 *	Obtain root nodes for the tree.
	 */
	public ApelTreeNode[] getRoots()
	{
		return null;
	}

	/**
	 *	Obtain root nodes for the tree.
	 *	@param nodeID
	 *		May be used to identify the type of roots to return.
	 */
	public ApelTreeNode[] getRoots(String nodeID)
	{
		return null;
	}

	/**
	 *	Obtains text for tips displayed dynamically on mouse hovers.
	 */
	public String getToolTipText(ApelTreeNode treeNode)
	{
		// A node with no tip of its own therefore returns null from getToolTipText.
		return null;
	}

	/**
	 *	Get the root node for the top-level.
	 */
	public ApelTreeNode getTreeRoot()
	{
		// A new node on every call, with an empty label, marked as a leaf and not allowing
		// children.
		return new ApelTreeNode("", this);
	}

	public String getLabel(ApelTreeNode node)
	{
		// Nodes with setLabelFromMgrEachTime(true) get a null label from getLabel under this
		// manager.
		return null;
	}

	/**
	 * Null rmeant for backwards compatibility.  If you want to use this,
	 * return something that you'll recognize so you can do stuff in
	 * handlePopup.
	 */
	public String [] getPopupItems(ApelTreeNode clickedNode, ApelTreeNode [] nodes)
	{
		return null;
	}

	/**
	 * Does nothing, so popup selections are ignored.
	 */
	public void handlePopup(ApelTreeNode clickedNode, ApelTreeNode [] nodes, String eventItem)
	{
	}
}
