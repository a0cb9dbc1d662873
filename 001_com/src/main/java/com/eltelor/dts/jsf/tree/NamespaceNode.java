/*
 * Tree node for a single namespace, typed "namespace" so the tree bean loads its root concepts on
 * expansion. It never reports itself as a leaf, even before loading.
 */
package com.eltelor.dts.jsf.tree;

import com.eltelor.dtsserver.types.TNamespace;

public class NamespaceNode extends ItemNode {
	
	private TNamespace namespace;
	
	public NamespaceNode(TNamespace item) {
		super(item);
		setType("namespace");
		setNamespace(item);
	}
	
	public boolean isLeaf() {
		return false;
	}
	
	public TNamespace getNamespace() {
		return namespace;
	}
	
	public void setNamespace(TNamespace namespace) {
		this.namespace = namespace;
	}
	
	public String toString() {
		return namespace.getName();
	}	
			
}
