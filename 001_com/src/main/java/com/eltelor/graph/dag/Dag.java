package com.eltelor.graph.dag;

/**
 * A directed acyclic graph with one root.
 */
public interface Dag {

	/** @return the root, the first node created */
	Node root();

	/** Creates a node of this dag; the first one becomes the root. */
	Node createNode() throws NodeExistsException;

	MetaData createMetaData();

	/** Adds child below parent, adding child to the dag if it is new. */
	void addArc(Node parent, Node child) throws NodeExistsException;
}
