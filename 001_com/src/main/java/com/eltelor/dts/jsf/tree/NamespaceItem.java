/*
 * Holds one namespace and gives its name as its string form.
 */
package com.eltelor.dts.jsf.tree;

import com.eltelor.dtsserver.types.TNamespace;

public class NamespaceItem {
	private TNamespace namespace;
	public NamespaceItem(TNamespace namespace) {
		this.namespace = namespace;
	}
	
	public TNamespace getNamespace() {
		return namespace;
	}
		
	public String toString() {
		return namespace.getName();
	}

}
