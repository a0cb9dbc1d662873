package com.eltelor.beans.apeltree;

import java.awt.datatransfer.Transferable;

import javax.swing.ImageIcon;

public interface ApelTreeMgr {
    /**
     * These fill the roots combo; null leaves it empty.
     */
    public String[] getBrowseOptions();
    public ApelTreeNode[] getChildren(ApelTreeNode parent);
    public Object getSelPathObject(ApelTreeNode node);
    
    public Transferable getSelPathTransferable(ApelTreeNode node);
    public Transferable getSelPathTransferable(ApelTreeNode[] nodes);
    
    public String getDragDropString(ApelTreeNode node);
    
    /**
     * This method gets the image icon associated with an index
     * The Image index corresponds to the index of the image
     * associated with that node.
     */
    public ImageIcon getNodeImage(int imageIndex);
    /**
     * This method gets the image icons associated with the tree
     * The index of the icon is the index of the image
     * associated with that node.
     */
    public ImageIcon[] getNodeImages();
    
    public ApelTreeNode[] getRoots();
    
    public ApelTreeNode[] getRoots(String browseOption);
    
    /**
     * override this to have a custom tool tip
     */ 
    public String getToolTipText(ApelTreeNode tipNode);
    /**
     * Null makes the model create its own "topNode" root.
     */
    public ApelTreeNode getTreeRoot();
    
    /**
     * The popup manager gets the node, and the selected nodes
     */    
    public String[] getPopupItems(ApelTreeNode popupNode, ApelTreeNode[] selNodes);
    /**
     * itemText is the item text with its type prefix removed.
     */
    public void handlePopup(ApelTreeNode popupNode, ApelTreeNode[] selNodes, String itemText);

    public String getLabel(ApelTreeNode n);
}
