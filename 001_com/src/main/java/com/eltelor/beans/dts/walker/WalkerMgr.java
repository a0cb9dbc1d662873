/*
 * Pairs two tree managers over the walker viewer's trees: the top one is built as a reverse-parent
 * tree and the bottom one as a child tree. Each view setting and the subset are passed to both
 * managers in turn. initTrees gives both managers the same namespace, association type and root
 * concept before handing each one to its tree. The viewer must already supply both trees when this
 * object is constructed.
 */
package com.eltelor.beans.dts.walker;

import com.eltelor.beans.dts.dtstree.BaseTreeMgr;
import com.eltelor.beans.dts.dtstree.DTSTreeMgr;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.client.namespace.Namespace;

import java.util.Date;

/**
 * Holds the two tree managers of the walker: the top tree shows the parents of the focus concept,
 * the bottom tree its children. Every view setting is applied to both.
 */
public class WalkerMgr {

    private WalkerViewer viewer;
    private DTSTreeMgr topTreeMgr;
    private DTSTreeMgr bottomTreeMgr;

    public WalkerMgr(WalkerViewer viewer) {
        this.viewer = viewer;
        topTreeMgr = new DTSTreeMgr(viewer);
        topTreeMgr.setTreeType(BaseTreeMgr.TREE_TYPE_REVERSE_PARENT);
        topTreeMgr.setApelTree(viewer.getTopTree());
        bottomTreeMgr = new DTSTreeMgr(viewer);
        bottomTreeMgr.setTreeType(BaseTreeMgr.TREE_TYPE_CHILD);
        bottomTreeMgr.setApelTree(viewer.getBottomTree());
    }

    public DTSTreeMgr getTopTreeMgr() {
        return topTreeMgr;
    }

    public DTSTreeMgr getBottomTreeMgr() {
        return bottomTreeMgr;
    }

    /**
     * Reads the setting from the bottom manager alone.
     */
    public boolean isClickToEdit() {
        return bottomTreeMgr.isClickToEdit();
    }

    public void setSubsetHierarchyView(boolean isSubsetView) {
        topTreeMgr.setSubsetHierarchyView(isSubsetView);
        bottomTreeMgr.setSubsetHierarchyView(isSubsetView);
    }

    public void setDefinedHierarchyView(boolean isDefinedView) {
        topTreeMgr.setDefinedHierarchyView(isDefinedView);
        bottomTreeMgr.setDefinedHierarchyView(isDefinedView);
    }

    public void setSubset(Subset subset, Date date, boolean update) {
        topTreeMgr.setSubsetItem(subset, date, update);
        bottomTreeMgr.setSubsetItem(subset, date, update);
    }

    /**
     * Roots both trees at the focus concept (null empties them) and shows them.
     */
    public void initTrees(DTSConcept focusConcept, Namespace namespace, AssociationType assocType) {
        // Each manager gets the namespace and association type before its root concept, in the
        // same order for both.
        for (DTSTreeMgr treeMgr : new DTSTreeMgr[] { topTreeMgr, bottomTreeMgr }) {
            treeMgr.setCurrentNmsp(namespace);
            treeMgr.setAssociationType(assocType);
            treeMgr.setTreeRootConcept(focusConcept);
        }
        // The managers are handed to the viewer's trees only after both have been rooted.
        viewer.getTopTree().setTreeManager(topTreeMgr);
        viewer.getBottomTree().setTreeManager(bottomTreeMgr);
    }
}
