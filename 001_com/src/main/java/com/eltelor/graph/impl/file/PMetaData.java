/*
 * Stores a node's name and its attached object. toString returns the name, which is null when none
 * was set, and PNode prints it after its id.
 */
package com.eltelor.graph.impl.file;

import com.eltelor.graph.dag.MetaData;

import java.io.Serializable;

/**
 * MetaData of a PDag node.
 */
public class PMetaData implements MetaData, Serializable {

	private String name;
	private Object metaObject;

	public void setName(String name) {
		this.name = name;
	}

	public void setMetaObject(Object metaObject) {
		this.metaObject = metaObject;
	}

	public Object getMetaObject() {
		return metaObject;
	}

	public String toString() {
		return name;
	}
}
