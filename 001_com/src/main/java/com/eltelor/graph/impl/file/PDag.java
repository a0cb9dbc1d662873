/*
 * Keeps every node in a map keyed by id and tracks the largest id seen, so createNode hands out
 * maxId + 1 and the first node made becomes root. addArc registers the child before linking it.
 * allNodesBelow walks children recursively and skips nodes it has already collected.
 */
package com.eltelor.graph.impl.file;

import com.eltelor.graph.dag.Dag;
import com.eltelor.graph.dag.MetaData;
import com.eltelor.graph.dag.Node;
import com.eltelor.graph.dag.NodeExistsException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A Dag of PNodes, kept in memory (serializable to a file).
 */
public class PDag implements Dag, Serializable {

	private PNode root;
	private Map<Long, PNode> nodes = new HashMap<Long, PNode>();
	private long maxId = 0;

	public Node root() {
		return root;
	}

	public Node createNode() throws NodeExistsException {
		PNode node = new PNode(maxId + 1);
		add(node);
		if (root == null) {
			root = node;
		}
		return node;
	}

	public MetaData createMetaData() {
		return new PMetaData();
	}

	public void addArc(Node parent, Node child) throws NodeExistsException {
		add((PNode) child);
		parent.children().add(child);
	}

	private void add(PNode node) throws NodeExistsException {
		PNode known = nodes.get(node.getId());
		// Adding the same instance again does nothing, so a child linked under two parents stays
		// one entry. A different node with that id throws instead.
		if (known == node) {
			return;
		}
		if (known != null) {
			throw new NodeExistsException("Node " + node.getId() + " already exists");
		}
		nodes.put(node.getId(), node);
		// For example, after nodes 1 and 7 are added, createNode makes node 8.
		maxId = Math.max(maxId, node.getId());
	}

	/**
	 * @return the nodes below the given one, each once, depth first
	 */
	public ArrayList allNodesBelow(Object node) {
		ArrayList below = new ArrayList();
		addBelow((Node) node, below);
		return below;
	}

	private void addBelow(Node node, ArrayList below) {
		for (Object child : node.children()) {
			// The contains check keeps a descendant shared by several parents from being listed or
			// walked twice.
			if (!below.contains(child)) {
				below.add(child);
				addBelow((Node) child, below);
			}
		}
	}

	/**
	 * @return true if lower can be reached going down from upper
	 */
	public boolean isAbove(PNode upper, PNode lower) {
		return allNodesBelow(upper).contains(lower);
	}
}
