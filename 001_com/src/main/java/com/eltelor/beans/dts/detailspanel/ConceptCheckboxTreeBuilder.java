package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.dtstree.CheckboxTreeNode;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.concept.DTSConcept;

/**
 * Extend ConceptTreeBuilder to construct Checkbox nodes.
 * Container nodes are disabled unless they contain
 * enabled child nodes.
 * 
 */
public class ConceptCheckboxTreeBuilder extends ConceptTreeBuilder 
{
	/**
	 * Constructor for a ConceptCheckboxTreeBuilder.
	 * @param manager apeltreemanager the tree manager
	 */
	public ConceptCheckboxTreeBuilder(ApelTreeMgr manager) 
	{
		
		super(manager,true);	
	}

	/**
	 * Build the tree in the checkboxtree. See ConceptTreeBuilder for
	 * more about the tree.
	 * @param concept concept the concept associated with the tree
	 * @param subTree ApelTreeState the pointer to the state of the detailstree
	 * @return the top-level ApelTreeNodes
	 */
	public ApelTreeNode[] buildTree(DTSConcept concept,
		DetailsTreeState subTree) 
	{	
		
		// let the superclass build the tree nodes
		ApelTreeNode[] apelnodes = super.buildTree(concept, subTree);

		// check nodes
    for(ApelTreeNode node : apelnodes)
    {
			// Only the top-level nodes returned by the superclass are checked. Each user object
			// must be a ConceptAttribute and each node a CheckboxTreeNode, as createContainerNode
			// and createNewNode here produce.
			switch (((ConceptAttribute) node.getUserObject())
				.getAttributeType())
			{
				case CONCEPT_CODE:
				case CONCEPT_ID:
				case CONCEPT_STATUS:
				case NAMESPACE_ATTR:
				case VERSION_ATTR:
				case PRIMITIVE_DEFINED:
				case KIND:
				case INVERSE_DEFINING_CONCEPTS:
				case INVERSE_ROLES:
				case SUBSET_ATTR:
					// disable these and their children
					((CheckboxTreeNode)node).setEnabled(false);
					// Only direct children are disabled; deeper descendants keep their own enabled
					// state.
					if(node.getChildren()!=null)
					{
            for(ApelTreeNode child : node.getChildren()){
						  ((CheckboxTreeNode)child).setEnabled(false);
            }
					}	
					break;
				case SYNONYMS:
				case CONCEPT_PROPERTIES:
				case DEFINING_ROLES:
				case DEFINING_CONCEPTS:
				case CONCEPT_ASSOCIATIONS:
				case INVERSE_CONCEPT_ASSOCIATIONS:
					// disable container nodes which have no enabled children
					enableContainerNode(node);
					break;

				default:
					break;
			}
		}	
		
		return apelnodes;
	}

	/**
	 * Recursively enable container node if it has any enabled children
	 * @param container ApelTreenode the container node
	 * @return boolean whether this node holds any enabled children
	 */
	private boolean enableContainerNode(ApelTreeNode container)
	{
		boolean containerEnable = false;
    // ROLE_GROUP children are nested containers and are judged recursively; any other child counts
    // as enabled. getChildren must not return null here.
    for(ApelTreeNode node : container.getChildren()){
		DTSAttributeType type = ((ConceptAttribute)node.getUserObject()).getAttributeType();
			if (type == DTSAttributeType.ROLE_GROUP)
				containerEnable = enableContainerNode(node) || containerEnable;
			else
				containerEnable = true;
		}
		// Nodes are only ever disabled here, never re-enabled. A container with an empty child
		// list is disabled.
		if (!containerEnable)
		// disable this container containing only disabled nodes
			((CheckboxTreeNode) container).setEnabled(false);
		return containerEnable;
	}

	/**
	 * Supermethod to create a container node.
	 * @param attrType dtsattributetype the attribute type
	 * @param count integer number of children
	 * @return apeltreenode the container node
	 */
	protected ApelTreeNode createContainerNode(
		DTSAttributeType attrType, int count)
		
	{	
		// The null attribute marks this node as a container, which AutoExpandMgr relies on. For a
		// count of 3, the label is built from the group name and " (3) ".
		CheckboxTreeNode containerNode = new CheckboxTreeNode(new ConceptAttribute(null, attrType), treeManager);
		containerNode.setLabel(DTSBasePanel.concatenate(attrType.getGroupName(), " (" + count + ") "));
		containerNode.setAllowsChildren(true);
		return containerNode;
	}

	/**
	 * Create a node
	 * @param nodeValue the value for the node
	 * @param attrType dtsattributetype the attribute type
	 * @param rootObj the root object
	 * @return apeltreenode the new node
	 */
	protected ApelTreeNode createNewNode(
		Object nodeValue,
		DTSAttributeType attrType,
		Object rootObj)
		
	{
		CheckboxTreeNode node = new CheckboxTreeNode(new ConceptAttribute(nodeValue, attrType), treeManager);
		node.setImageIndex(attrType.getImageIndex());
		node.setForegroundColor(attrType.getTextColor());
		updateNode(node, nodeValue);
		return node;
	}
}
