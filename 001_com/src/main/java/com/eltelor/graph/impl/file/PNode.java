/*
 * Holds a fixed id, a child list and metadata that starts as an empty PMetaData. toString joins
 * the id and the metadata's name.
 */
package com.eltelor.graph.impl.file;

import com.eltelor.graph.dag.MetaData;
import com.eltelor.graph.dag.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A node of a PDag, known by its id.
 */
public class PNode implements Node, Serializable {

	private long id;
	private MetaData metaData = new PMetaData();
	private ArrayList children = new ArrayList();

	public PNode(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	/**
	 * Returns the list itself, not a copy. PDag.addArc appends children to it directly.
	 */
	public ArrayList children() {
		return children;
	}

	public MetaData metaData() {
		return metaData;
	}

	public void setMetaData(MetaData metaData) {
		this.metaData = metaData;
	}

	public String toString() {
		return id + " " + metaData;
	}
}
