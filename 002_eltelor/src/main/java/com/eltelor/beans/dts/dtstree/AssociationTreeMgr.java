/*
 * Builds the rows of a concept tree that follows one concept association type, fetching each level
 * on demand from the navigation query. getRoots picks the first level: with no tree root it lists
 * the child roots of the default association type in the current namespace, and with a root and an
 * association type set it starts from that root's children or parents. getChildren then expands
 * each concept node the same way, sorted, with the direction chosen by the tree type. Both go
 * through buildNodes or buildNode, which set label, leaf flag, colour and image. The association
 * type set through setAssociationType is shared state read by every fetch, so it should be set
 * before a rooted tree is built.
 */
package com.eltelor.beans.dts.dtstree;

import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.IconProvider;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.ConceptChild;
import com.eltelor.dts.client.concept.ConceptParent;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.NavChildContext;
import com.eltelor.dts.client.concept.NavParentContext;
import com.eltelor.dts.client.concept.NavQuery;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Namespace;

import java.util.List;
import java.util.Vector;

/**
 * Tree manager that builds concept trees along a concept association type.
 */
public class AssociationTreeMgr extends BaseTreeMgr {

    /**
     * Used to look up association types by name and to list them for a namespace.
     */
    private AssociationQuery fAssociationQuery = null;
    private NavQuery fNavQuery = null;
    /**
     * Stays null until setAssociationType is called; getRoots treats null as meaning the default
     * type when there is no tree root, and returns null for a rooted tree.
     */
    private AssociationType fAssociationType = null;

    // Default association type
    public static final String DEFAULT_ASSOCTYPE = "Parent Of";

   /**
    * Constructor takes an AssociationQuery and a NavQuery.
    * @param assocQuery an AssociationQuery
    * @param navQuery a NavQuery
    */
    public AssociationTreeMgr(AssociationQuery assocQuery, NavQuery navQuery) {
        fAssociationQuery = assocQuery;
        fNavQuery = navQuery;
        fNodeImages = IconProvider.instance().getTDEIcons();
    }

   /**
    * Gets the top level roots for the tree.
    * @return an array of ApelTreeNode
    */
    public ApelTreeNode[] getRoots() {
         ApelTreeNode[] roots = null;
         ConceptAttributeSetDescriptor csd;
        if (getTreeRoot() == null) {
            ConceptChild[] roots2 = null;
            try {
    		    int namespaceId = getNamespaceMgr().getCurrentNamespaceId();
    		    // The default type is always looked up in the current namespace, even when a
    		    // different type has been set, so the two can be compared on the next line.
    		    AssociationType assocType = fAssociationQuery.findAssociationTypeByName(DEFAULT_ASSOCTYPE, namespaceId);
    		    // Roots are listed only when no type is set or the set type equals the default
    		    // one; for any other type the method returns null.
    		    if (getAssociationType() == null || getAssociationType().equals(assocType)) {
	        	    csd = new ConceptAttributeSetDescriptor("defaultAssoc");
	        	    csd.addConceptAssociationType(assocType);
                	roots2 = fNavQuery.getConceptChildRoots(csd, 
                            	namespaceId);
	            	return buildNodes(roots2, null, BaseTreeMgr.ROOTCONCEPT_COLOR);
    		    }
	    	    return null;
            } catch(DTSException e) {
                BeanContext.handleException("Exception getting RootConcepts in AssociationTreeMgr.getRoots()", e);
    		        // A failure from the root query leaves roots2 unassigned, so buildNodes
    		        // receives null and this returns null after the error has been reported.
    		        return buildNodes(roots2, null, BaseTreeMgr.ROOTCONCEPT_COLOR);
            }

        } else if (getAssociationType() != null) {
            // Only a DTSConcept root is expanded; any other user object, or a missing association
            // type, falls through and returns null.
            Object refObject = getTreeRoot().getUserObject();
            if (refObject instanceof DTSConcept) {
                DTSConcept concept = (DTSConcept) refObject;
                // tree type 0 walks down to the children, otherwise up to the parents
                if (getTreeType() == 0) {
                    // With no viewer attached the root itself is hidden and its children become
                    // the top level; with a viewer the root is shown as a single node instead.
                    if (fTreeViewer == null) {
                        NavChildContext nav = null;
                        try {
                            nav = fNavQuery.getNavChildContext(concept, ConceptAttributeSetDescriptor.NO_ATTRIBUTES, getAssociationType());
                        } catch(DTSException e) {
                            BeanContext.handleException("Exception getting NavChildContext in AssociationTreeMgr.getRoots()", e);
                            return null;
                        }
                        roots = buildNodes(nav.getChildren(), null, BaseTreeMgr.ROOTCONCEPT_COLOR);
                    } else {
                        // The root is rebuilt as a plain OntylogConcept from its name, ID, code
                        // and namespace ID, then wrapped as a ConceptChild so that buildNode-style
                        // code and getChildren treat it like any other child node.
                        DTSConcept fakeRoot = (DTSConcept)getTreeRoot().getUserObject();
                        OntylogConcept ocRoot = new OntylogConcept(fakeRoot.getName(),
                                                                fakeRoot.getId(),
                                                                fakeRoot.getCode(),
                                                                fakeRoot.getNamespaceId());
                        ConceptChild child = new ConceptChild(ocRoot, false);
                        ApelTreeNode node = new ApelTreeNode(child, this, true);
                        roots = new ApelTreeNode[1];
                        node.setImageIndex(14);
                        roots[0]  = node;
                    }
                } else {
                    // A nonzero tree type lists the root's parents as the top level, coloured as
                    // superconcepts.
                    NavParentContext nav = null;
                    try {
                        nav = fNavQuery.getNavParentContext(concept, ConceptAttributeSetDescriptor.NO_ATTRIBUTES, getAssociationType());
                    } catch (DTSException e) {
                        BeanContext.handleException("Exception in WalkerMgr.initTopAssocTree()", e);
                        return null;
                    }
                    roots = buildNodes(nav.getParents(), null, BaseTreeMgr.SUPERCONCEPT_COLOR);
                }
            }
        }

        return roots;
    }

   /**
    * Gets the children of the given node for the tree.
    * @param parent the node whose children to get
    * @return an array containing the node's children
    */
    public ApelTreeNode[] getChildren(ApelTreeNode parent) {
        // Results are gathered in a Vector because the number of children is known only after the
        // query returns.
        Vector result = new Vector();
        ApelTreeNode[] children = null;
        if (parent.getUserObject() instanceof DTSConcept) {
            DTSConcept parentConcept = (DTSConcept)parent.getUserObject();
            if (getTreeType() == 0) {
                buildConceptChildAssociations(parentConcept, result);
            } else {
                buildConceptParentAssociations(parentConcept, result);
            }
        }
        children = null;
        // An empty level, including one left empty by a failed query, is returned as null rather
        // than as an empty array.
        if (result.size() == 0) return null;
        children = new ApelTreeNode[result.size()];
        result.copyInto(children);
        return children;
    }


    /**
     * Only ConceptChild and ConceptParent objects produce a node; a null or any other object
     * yields null, which the callers still store in their result.
     */
    private ApelTreeNode buildNode(Object obj, Object parent,
                                   java.awt.Color fontColor,
                                   int imageIndex) {
        if (obj == null) return null;
        ApelTreeNode node = null;
        if (obj instanceof ConceptChild) {
            node = new ApelTreeNode(obj, this);
            ConceptChild cc = (ConceptChild)obj;
            node.setLabel(cc.getName());
            node.setUserObject2(parent);
            // The leaf flag comes from the server's has-children or has-parents answer, so the
            // tree can show an expand handle without fetching the next level.
            node.setIsLeaf(!cc.getHasChildren());
        } else if (obj instanceof ConceptParent) {
            node = new ApelTreeNode(obj, this);
            ConceptParent cp = (ConceptParent)obj;
            node.setLabel(cp.getName());
            node.setUserObject2(parent);
            node.setIsLeaf(!cp.getHasParents());
        }
        if (node != null) {
            node.setForegroundColor(fontColor);
            node.setImageIndex(imageIndex);
        }
        return node;
    }

    /**
     * Build a list of tree nodes for each concept in <code>concepts</code>, whose parent
     * node is given by <code>parent</code> and whose font color is given by <code>fontColor</code>.
     * Return a list of <code>ApelTreeNode</code>'s.
     */
    private ApelTreeNode[] buildNodes(DTSConcept[] concepts, Object parent,
                                    java.awt.Color fontColor) {
        if (concepts == null) return null;
        List subsetConcepts = filterSubsetConcepts(concepts);
        // The output array is index-aligned with the input, so slot i always holds the node for
        // concepts[i], and roots keep the server's order since they are not sorted here.
        ApelTreeNode[] nodes = new ApelTreeNode[concepts.length];
        for (int i = 0; i < concepts.length; i++) {
            DTSConcept concept = concepts[i];
            // Subset membership overrides the colour the caller asked for; the image index is 14
            // for every root node.
            if (subsetConcepts.contains(concept))
                nodes[i] = buildNode(concept, parent, BaseTreeMgr.SUBSETCONCEPT_COLOR, 14);
            else
                nodes[i] = buildNode(concept, parent, fontColor, 14);
         }
         return nodes;
    }

    /**
     * Fills result with the sorted children of parentConcept along the current association type;
     * each node gets a null parent reference.
     */
    private void buildConceptChildAssociations(DTSConcept parentConcept, Vector result) {
        NavChildContext nav = null;
        try {
            nav = fNavQuery.getNavChildContext(parentConcept, ConceptAttributeSetDescriptor.NO_ATTRIBUTES, getAssociationType());
        } catch(DTSException e) {
            BeanContext.handleException("Exception in AssociationTreeMgr.buildConceptChildAssociations()", e);
            // On failure nothing is added, so getChildren returns null for this node.
            return;
        }
        ConceptChild[] children = nav.getChildren();
        // Sorting happens in place before the nodes are built, so the children appear in sorted
        // order in the tree.
        Sorter.sort(children);
        buildTheConceptAssociations(result, children);
    }


    /**
     * Mirror of buildConceptChildAssociations for the upward direction, fetching and sorting the
     * parents of parentConcept.
     */
    private void buildConceptParentAssociations(DTSConcept parentConcept, Vector result) {
        NavParentContext nav = null;
        try {
            nav = fNavQuery.getNavParentContext(parentConcept, ConceptAttributeSetDescriptor.NO_ATTRIBUTES, getAssociationType());
        } catch(DTSException e) {
            BeanContext.handleException("Exception in AssociationTreeMgr.buildConceptParentAssociations()", e);
            return;
        }
        ConceptParent[] parents = nav.getParents();
        Sorter.sort(parents);
        List subsetConcepts = filterSubsetConcepts(parents);
        for (int i = 0; i < parents.length; i++) {
            java.awt.Color fontColor = BaseTreeMgr.SUPERCONCEPT_COLOR;
            if (subsetConcepts.contains(parents[i]))
                fontColor = BaseTreeMgr.SUBSETCONCEPT_COLOR;
            // Parent nodes use image index 10 and the superconcept colour unless the parent is in
            // a subset.
            result.add(buildNode(parents[i], null, fontColor, 10));
        }
    }


    /**
     * Add a node for each child concept.
     */
    private void buildTheConceptAssociations(Vector result, ConceptChild[] children) {
        List subsetConcepts = filterSubsetConcepts(children);
        for (int i = 0; i < children.length; i++) {
            java.awt.Color fontColor = BaseTreeMgr.SUBCONCEPT_COLOR;
            if (subsetConcepts.contains(children[i]))
                fontColor = BaseTreeMgr.SUBSETCONCEPT_COLOR;
            // Child nodes use image index 14 and the subconcept colour unless the child is in a
            // subset.
            result.add(buildNode(children[i], null, fontColor, 14));
        }
    }

   /**
    * Gets AssociationTypes.
    * @return an array of AssociationType
    */
    public AssociationType[] getAssociationTypes(int namespaceId) {
        // Returns null after reporting the error if the query fails, so callers must check for
        // null as well as for an empty array.
        AssociationType[] types = null;
        try {
            types = fAssociationQuery.getConceptAssociationTypes(namespaceId);
        } catch(DTSException e) {
            BeanContext.handleException("Exception in AssociationTreeMgr.getAssociationTypes()", e);
        }
        return types;
    }

    public AssociationType[] getAllAssociationTypes() {
        AssociationType[] types = null;
        try {
            types = fAssociationQuery.getAllConceptAssociationTypes();
        } catch(DTSException e) {
            BeanContext.handleException("Exception in AssociationTreeMgr.getAllAssociationTypes()", e);
        }
        return types;
    }

    /**
     * Returns null if the name cannot be resolved or the query fails; the result is suitable for
     * setAssociationType.
     */
    public AssociationType getAssociationType(String name, int namespaceId) {
        AssociationType type = null;
        try {
            type = fAssociationQuery.findAssociationTypeByName(name, namespaceId);
        } catch(DTSException e) {
            BeanContext.handleException("Exception in AssociationTreeMgr.getAssociationType()", e);
        }
        return type;
    }

    public void setAssociationType(AssociationType assocType) {
        fAssociationType = assocType;
    }

    public AssociationType getAssociationType() {
        return fAssociationType;
    }

   /**
    * Handle a popup menu event.
    * @param parent the parent ApelTreeNode of the node to be operated on
    * @param nodes array of parent ApelTreeNodes
    * @param command the command from the popup
    */
    public void handlePopup(ApelTreeNode parent, ApelTreeNode[] nodes, String command) {

        // Any other command is ignored; the text matches the item built in getPopupItems after its
        // prefix.
        if (command.equals("Click to Edit")) {
            fTreeViewer.toggleClickToEdit();
        }
    }

   /**
    * Gets popup items.
    * @param parent the parent ApelTreeNode
    * @param nodes an array of ApelTreeNodes
    * @return an array of Strings
    */
    public String[] getPopupItems(ApelTreeNode parent, ApelTreeNode[] nodes) {
        ApelTreeNode node = parent;
        // A null parent means the menu is for the tree as a whole, which offers just the
        // click-to-edit toggle.
        if (parent == null) {
            Vector result = new Vector();

            // addtional selections should be analagous to handlePopup
            boolean clickToEdit = fTreeViewer.isClickToEdit();
            // The prefix differs with the current toggle state, while the text after it stays the
            // same so that handlePopup can match it.
            result.addElement((clickToEdit ? "CS&&" : "C&&") + "Click to Edit");

            String[] popuplist = new String[result.size()];
            result.copyInto(popuplist);
            return popuplist;
        }
        // For a concept node the menu items show its details instead of commands; any other node
        // shows its string form as a single item.
        if (node.getUserObject() instanceof OntylogConcept) {
            DTSConcept concept = (DTSConcept)node.getUserObject();
            String[] nameCodeId = displayNode(concept);
            return nameCodeId;
        } else {
            String[] nodeValue = new String[1];
            nodeValue[0] = node.toString();
            return nodeValue;
        }

    }

    /**
     * For a concept named Heart with code C1 and ID 42 this returns the three strings "Name:
     * Heart", "Code: C1" and "Id: 42".
     */
    private String[] displayNode(DTSConcept concept) {
        String[] nameCodeId = new String[3];
        StringBuffer name = new StringBuffer("Name: ");
        name.append(concept.getName());
        nameCodeId[0] = name.toString();
        StringBuffer code = new StringBuffer("Code: ");
        code.append(concept.getCode());
        nameCodeId[1] = code.toString();
        StringBuffer id = new StringBuffer("Id: ");
        id.append(""+concept.getId());
        nameCodeId[2] = id.toString();
        return nameCodeId;
    }

   /**
    * Get tooltip text.
    * @param node an ApelTreeNode
    * @return a String
    */
    public String getToolTipText(ApelTreeNode node) {
        String toolTip = null;
        if (node != null) {
            Object obj = node.getUserObject();
            if (obj instanceof DTSConcept) {
                DTSConcept concept = (DTSConcept)obj;

                // The namespace is resolved from the concept's own namespace ID rather than from
                // the current namespace, so concepts from other namespaces are labelled correctly.
                Namespace namespace = NamespaceManager.findNamespaceById(concept.getNamespaceId());
                StringBuffer sb = new StringBuffer("Namespace Name:");
                sb.append(namespace.getName());
                sb.append("  code:");
                sb.append(namespace.getCode());
                sb.append("  id:");
                sb.append(namespace.getId());
                toolTip = sb.toString();
            }
        }
        // Null is returned for a null node or one whose user object is not a DTSConcept, which
        // gives no tooltip.
        return toolTip;
    }
}
