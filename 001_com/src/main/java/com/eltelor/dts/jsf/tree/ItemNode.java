package com.eltelor.dts.jsf.tree;

import java.io.Serializable;

import org.richfaces.model.TreeNodeImpl;

/**
 * Node of the concept navigation tree. Its type string tells the tree bean how to load its
 * children; expanded is set once they are loaded.
 */
public class ItemNode extends TreeNodeImpl implements Serializable {

	private Object item;
	private String type = "";
	private boolean expanded = false;

	public ItemNode(Object item) {
		this.item = item;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public String toString() {
		return String.valueOf(item);
	}
}
