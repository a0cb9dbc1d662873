package com.eltelor.graph.dag;

/**
 * Thrown when a node is added to a dag that already holds another node with its id.
 */
public class NodeExistsException extends Exception {

	public NodeExistsException(String message) {
		super(message);
	}
}
