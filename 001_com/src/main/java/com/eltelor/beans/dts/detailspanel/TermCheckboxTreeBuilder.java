/*
 * Builds a term's detail tree as checkbox nodes and disables the ones that cannot be chosen. Code,
 * id, status, namespace and version are always disabled. In the synonym, property and association
 * containers, each entry whose type lies in a namespace that is not write-permitted is disabled,
 * and a container with no writable entry is disabled too. Both node factories are overridden to
 * create CheckboxTreeNode objects holding a ConceptAttribute, which the casts in buildTree and
 * enableContainerNode rely on.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.dtstree.CheckboxTreeNode;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.association.Association;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.common.DTSAttributeObject;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.term.Term;

public class TermCheckboxTreeBuilder extends TermTreeBuilder {
    public TermCheckboxTreeBuilder(ApelTreeMgr manager) {
        // Passes true as the base builder's displayOnly flag.
        super(manager, true);
    }


    public ApelTreeNode[] buildTree(Term term) {
        ApelTreeNode[] apelnodes = super.buildTree(term);
        
        // Only top-level nodes are checked here; children of containers are handled in
        // enableContainerNode.
        for (ApelTreeNode node : apelnodes) {
            // Every node holds a ConceptAttribute because both factories below create one.
            switch (((ConceptAttribute)node.getUserObject()).getAttributeType()) {
                case CONCEPT_CODE:
                case CONCEPT_ID:
                case CONCEPT_STATUS:
                case NAMESPACE_ATTR:
                case VERSION_ATTR:
                    ((CheckboxTreeNode)node).setEnabled(false);
                    break;
                case INVERSE_SYNONYMS:
                case TERM_PROPERTIES:
                case TERM_ASSOCIATIONS:
                case INVERSE_TERM_ASSOCIATIONS:
                    enableContainerNode(node);
                    break;
                default:  break;
            }
        }
        
        return apelnodes;
    }
    
    /**
     * Example: with two children, one in a writable namespace and one not, only the second is
     * disabled and the container stays enabled. A container with no children is disabled, since
     * containerEnable stays false.
     */
    private void enableContainerNode(ApelTreeNode container) {
        boolean containerEnable = false;
        for (ApelTreeNode node : container.getChildren()) {
            DTSAttributeObject obj = (DTSAttributeObject)((ConceptAttribute)node.getUserObject()).getNewAttributeObject();
            DTSObject type;
            // Any attribute object that is not an Association is cast to DTSProperty, so any other
            // type throws ClassCastException.
            if ((Object)obj instanceof Association)
                type = ((Association)(Object)obj).getAssociationType();
            else
                type = ((DTSProperty)(Object)obj).getPropertyType();

            // Writability comes from the namespace of the association type or property type, not
            // from the entry itself.
            boolean isWritable = NamespaceManager.isWritePermissibleNamespace(type.getNamespaceId());
            if (!isWritable)
                ((CheckboxTreeNode)node).setEnabled(false);
            else
                containerEnable = true;
        }
        if (!containerEnable)
            ((CheckboxTreeNode)container).setEnabled(false);
    }
    
    protected ApelTreeNode createContainerNode(DTSAttributeType attrType, int count) {
        CheckboxTreeNode containerNode = new CheckboxTreeNode(
            new ConceptAttribute(null, attrType), treeManager);
        // For a count of 3, the group name is joined with " (3) ".
        containerNode.setLabel(DTSBasePanel.concatenate(attrType.getGroupName(), " (" + count + ") "));
        containerNode.setAllowsChildren(true);
        
        return containerNode;
    }
    
    
    /**
     * rootObj is not used by this override.
     */
    protected ApelTreeNode createNewNode(Object nodeValue, DTSAttributeType attrType, Object rootObj) {
        CheckboxTreeNode node = new CheckboxTreeNode(
            new ConceptAttribute(nodeValue, attrType), treeManager);
        node.setImageIndex(attrType.getImageIndex());
        node.setForegroundColor(attrType.getTextColor());
        
        updateNode(node, nodeValue);
        return node;
    }
}
