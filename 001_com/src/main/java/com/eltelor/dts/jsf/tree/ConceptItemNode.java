/*
 * Wraps one server concept node as a tree node and keeps the namespace of the branch it was
 * reached from, so later child lookups and filtering stay in that namespace. The constructor sets
 * a type string from the namespace type, the concept's primitive flag and its parent count; the
 * tree bean reads its prefix to decide how to expand the node.
 */
package com.eltelor.dts.jsf.tree;

import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;

public class ConceptItemNode extends ItemNode {
	
	private TConceptNode conceptNode;
	private TNamespace namespace;
	
	public ConceptItemNode(TConceptNode item, TNamespace space) {
		super(item);
		
		namespace = space;
		
		String type = "concept";
		
		// Only Ontylog and Ontylog extension namespaces tell defined concepts apart; any other
		// namespace type is labelled primitive. Example: a defined concept with two parents in an
		// Ontylog namespace gets "concept.defined.parents".
		if (namespace.getNamespaceType() != TNamespaceType.ONTYLOG && 
			namespace.getNamespaceType() != TNamespaceType.ONTYLOG_EXTENSION) {
			type += ".primitive";
		} else {
			type += item.getConcept().isPrimitive() ? ".primitive" : ".defined";
		}
		
		type += item.getParentCount() > 1 ? ".parents" : ".parent";
		
		setType(type);
		setConceptNode(item);
	}
	
	public TConceptNode getConceptNode() {
		return conceptNode;
	}
	
	public void setConceptNode(TConceptNode conceptNode) {
		this.conceptNode = conceptNode;
	}
	
	public TNamespace getRootNamespace() {
		return namespace;
	}
	
	public void setRootNamespace(TNamespace space) {
		namespace = space;
	}
	
	/**
	 * True only when the branch namespace is an Ontylog extension and the concept's own namespace
	 * id equals that namespace's id.
	 */
	public boolean isExtension() {
		return (namespace.getNamespaceType() == TNamespaceType.ONTYLOG_EXTENSION  &&
			conceptNode.getConcept().getNamespaceId() == namespace.getId());
	}
	
	public boolean isLeaf() {
		return conceptNode.getChildCount() == 0;
	}
	
	public String toString() {
		return conceptNode.getConcept().getName();
	}	
			
}
