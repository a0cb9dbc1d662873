/*
 * A Swing tree model whose root is built on demand from a tree manager and then cached. The first
 * getRoot call asks the manager for a root node and for the top-level nodes under it. Which
 * top-level nodes are used depends on the stored browse option, and browseOptionChanged replaces
 * that option and rebuilds the root. Leaf tests and child counts are answered by the nodes
 * themselves.
 */
package com.eltelor.beans.apeltree;

import com.eltelor.dts.util.logger.LoggerForListeners;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class ApelTreeModelExtend extends DefaultTreeModel
{
    protected ApelTreeMgr fTreeMgr = null;
    protected String fCurrentBrowseOption = null;
    protected ApelTreeNode fRootNode = null;
    
    
    
    
    public ApelTreeModelExtend(TreeNode root,  ApelTreeMgr mgr) {
        super(root);
        LoggerForListeners.get().debug("constructor for ApelTreeModelExtend");
        fTreeMgr = mgr;
    }
    
    public ApelTreeModelExtend(TreeNode root, boolean asksAllowsChildren, ApelTreeMgr mgr) {
        super(root, asksAllowsChildren);
        LoggerForListeners.get().debug("constructor for ApelTreeModelExtend");
        fTreeMgr = mgr;
    }
    
    public void setTreeMgr(ApelTreeMgr newTreeMgr)
    {
	LoggerForListeners.get().debug("setTreeMgr");
        fTreeMgr = newTreeMgr;
    }
    
    public Object getRoot()
    {
        // getRoot never returns the root given to the constructor; once the cached node exists, it
        // is returned without asking the manager again.
        if(fRootNode == null)
        {
            LoggerForListeners.get().debug("getting from fTreeMgr");
            fRootNode = fTreeMgr.getTreeRoot();
            if(fRootNode == null)    
            {    
                // A manager with no root of its own gets a plain placeholder node.
                LoggerForListeners.get().debug("creating new");
              fRootNode = new ApelTreeNode("topNode", fTreeMgr);
        	}
            
            ApelTreeNode nodes[] = null;
            // Before any option is chosen, the manager's default roots are used.
            if(fCurrentBrowseOption == null)
            {
		LoggerForListeners.get().debug("calling getRoots()");
                nodes = fTreeMgr.getRoots();
		LoggerForListeners.get().debug("done with get roots.");
            }
            else
            {
		LoggerForListeners.get().debug("calling getRoots(fCurrentBrowseOption)");
                nodes = fTreeMgr.getRoots(fCurrentBrowseOption);
            }
            
            // setIsLeaf(false) is applied whether or not the manager returned any nodes.
            fRootNode.setChildren(nodes);
            fRootNode.setIsLeaf(false);
            
        }
        
	return fRootNode;
        
    }
    
    public boolean isLeaf(Object node)
    {
        ApelTreeNode n = (ApelTreeNode)node;
        // A node that allows children counts as a non-leaf even before its children are built, so
        // the view still offers to expand it.
        if(n.getAllowsChildren())
            return false;
        return n.isLeaf();

    }
    
    public int getChildCount(Object parent)
    {
        ApelTreeNode node = (ApelTreeNode)parent;
        int ret = node.getChildCount();
        return ret;
    }
    
    /**
     * The option is stored and the cached root dropped before getRoot runs, so the root is built
     * again with the new option's roots. nodeStructureChanged then makes the view show them.
     */
    public void browseOptionChanged(String newOption)
    {
	LoggerForListeners.get().debug("browseOptionChanged");
        fCurrentBrowseOption = newOption;
        
        fRootNode = null;
        fRootNode = (ApelTreeNode)getRoot();
        nodeStructureChanged(fRootNode);
    }
}
