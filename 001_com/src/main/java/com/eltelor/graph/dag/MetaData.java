package com.eltelor.graph.dag;

/**
 * The name of a node and the object it stands for.
 */
public interface MetaData {

	void setName(String name);

	void setMetaObject(Object metaObject);

	Object getMetaObject();
}
