/*
 * Builds a reduced graph that keeps only a chosen set of node ids, and can search the input graph
 * for cycles. The constructor turns {from, to} arrow pairs into linked Node objects under a root
 * with id 0 and marks the chosen ones. extractDag walks down from that root and hangs each chosen
 * node under the nearest chosen node above it, dropping links made redundant. It then flattens the
 * result back into arrow pairs. checkGraphForCycles walks parent links separately and reports each
 * cycle it finds to a handler.
 */
package com.eltelor.common.util.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class SubDagExtractor {
    private SubDagExtractor() {
    }

    ;

    /**
     * Registered under id 0 before any arrow is read, so an arrow naming 0 attaches to this same
     * object.
     */
    private Node top = new Node(0);
    /**
     * Maps Long id to Node for the whole input graph; this is also the node set scanned by the
     * cycle check.
     */
    private HashMap graph_nodes;
    /**
     * Used only as an initial capacity.
     */
    private int subDagCount = 0;
    /**
     * Set only while checkGraphForCycles runs and cleared afterwards.
     */
    private GraphCycleHandler cyc_handler;
    private boolean cycles_exist;

    /**
     * graph holds long[2] arrows. An id to extract that appears in no arrow is skipped, and a
     * duplicate arrow adds duplicate child and parent entries.
     */
    public SubDagExtractor(ArrayList graph, long[] nodes_to_extract) {
        subDagCount = nodes_to_extract.length;

        graph_nodes = new HashMap(graph.size());
        graph_nodes.put(new Long(0), top);

        // each arrow is {from, to}; "to" becomes the parent of "from"
        Iterator it = graph.iterator();
        while (it.hasNext()) {
            long[] arrow = (long[]) it.next();
            Node from = getOrCreateNode(arrow[0]);
            Node to = getOrCreateNode(arrow[1]);
            to.children.add(from);
            from.parents.add(to);
        }
        int len = nodes_to_extract.length;
        for (int i = 0; i < len; i++) {
            Node node = (Node) graph_nodes.get(new Long(nodes_to_extract[i]));
            if (node != null)
                node.chosen = true;
        }
        top.chosen = true;
    }


    private Node getOrCreateNode(long n) {
        Node node = (Node) graph_nodes.get(new Long(n));
        if (node == null) {
            node = new Node(n);
            graph_nodes.put(new Long(n), node);
        }
        return node;
    }

    /**
     * Emits one {child, parent} pair per child link, the same shape the constructor reads, so the
     * result can feed a new extractor.
     */
    private ArrayList breakDownDag(HashMap graph) {
        ArrayList result = new ArrayList(subDagCount);
        Node node;
        Iterator it = graph.values().iterator();
        while (it.hasNext()) {
            node = (Node) it.next();
            Iterator cit = node.children.iterator();
            while (cit.hasNext()) {
                long[] ar = new long[2];
                ar[0] = ((Node) cit.next()).id;
                ar[1] = node.id;
                result.add(ar);
            }
        }
        return result;
    }

    /**
     * Example: with arrows {3,0},{1,0},{3,1} and 1 and 3 chosen, 3 is first linked under the root.
     * Linking 3 under 1 then drops root->3, so the result is {1,0} and {3,1}.
     */
    public ArrayList extractDag() {
        HashMap grf = new HashMap(subDagCount);
        Node new_top = new Node(0);
        new_top.chosen = true;
        grf.put(new Long(new_top.id), new_top);
        Iterator it = top.children.iterator();
        while (it.hasNext()) {
            depthFirstTraversal((Node) it.next(), new_top, grf);
        }
        return breakDownDag(grf);
    }

    private void depthFirstTraversal(Node node, Node last_parent, HashMap grf) {
        // A fresh visited set is used for each child of the root, so a node reachable from two
        // root children is walked once per child.
        Collection<Node> processedNodes = new HashSet<Node>();
        depthFirstTraversal(node, last_parent, grf, processedNodes);
    }

    private void depthFirstTraversal(Node node, Node last_parent, HashMap grf, Collection<Node> processedNodes) {
        // Unchosen nodes pass last_parent through unchanged, so chosen descendants attach to the
        // nearest chosen ancestor on the path.
        if (node.chosen) {
            Node new_node = findNode(node, grf);
            if (new_node == null) {
                new_node = new Node(node.id);
                new_node.chosen = true;
                grf.put(new Long(new_node.id), new_node);
            }
            // Skips the link when new_node already equals or is reachable from last_parent in the
            // new graph.
            if (!isChild(last_parent, new_node)) {
                removeLinksToSups(last_parent, new_node);
                last_parent.children.add(new_node);
                new_node.parents.add(last_parent);
            }
            last_parent = new_node;
        }
        // The visited check comes after linking, so a node reached by a second path still gets its
        // edge but its subtree is not walked again.
        if (!processedNodes.contains(node)) {
            processedNodes.add(node);
            Iterator it = node.children.iterator();
            while (it.hasNext()) {
                Node nextNode = (Node) it.next();
                depthFirstTraversal(nextNode, last_parent, grf, processedNodes);
            }
        }
    }

    private Node findNode(Node n, HashMap al) {
        return (Node) al.get(new Long(n.id));
    }

    /**
     * Recursive downward search; true when child has the same id as parent or any descendant of
     * it.
     */
    private boolean isChild(Node parent, Node child) {
        if (parent.id == child.id) {

            return true;
        } else {
            Iterator it = parent.children.iterator();
            Node cn;
            while (it.hasNext()) {

                cn = (Node) it.next();
                if (isChild(cn, child))
                    return true;
            }
        }
        return false;
    }

    /**
     * Drops each edge into checkNode from a parent that is node or an ancestor of node, because
     * the node->checkNode edge about to be added already implies that reach.
     */
    private void removeLinksToSups(Node node, Node checkNode) {
        ArrayList garbage = new ArrayList(100);
        // Matches are gathered first so the parents list is not changed while it is indexed.
        for (int p = 0; p < checkNode.parents.size(); p++) {
            Node parent = (Node) checkNode.parents.get(p);
            if (isChild(parent, node))
                garbage.add(parent);
        }
        for (int j = 0; j < garbage.size(); j++) {
            Node gnode = (Node) garbage.get(j);
            gnode.children.remove(checkNode);
            checkNode.parents.remove(gnode);
        }
    }

    public boolean checkGraphForCycles(GraphCycleHandler cycleHandler) {
        cyc_handler = cycleHandler;
        cycles_exist = false;
        checkForCycles(graph_nodes);
        cyc_handler = null;

        return cycles_exist;
    }

    /**
     * Resetting every processed flag at the end lets a later call start from a clean state.
     */
    private void checkForCycles(HashMap<Integer, Node> cons) {
        Iterator<Node> all_cons = cons.values().iterator();
        while (all_cons.hasNext()) {

            Node c = all_cons.next();
            if (!c.processed) {
                Stack<Node> visited = new Stack<Node>();
                checkForCycles(c, visited);
                c.processed = true;
            }
        }
        Iterator<Node> iter = cons.values().iterator();
        Node n;
        while (iter.hasNext()) {
            n = iter.next();
            n.processed = false;
        }
    }

    /**
     * Walks upward through parent links, keeping the current path on the stack.
     */
    private void checkForCycles(Node con,
                                Stack<Node> visited) {
        // Example: with arrows {1,2} and {2,1}, the path grows to [1, 2] and returns to 1. Popping
        // then yields culprits [2, 1], in reverse path order.
        if (visited.contains(con)) {
            cycles_exist = true;
            ArrayList<Node> culprits = new ArrayList<Node>();
            boolean done = false;
            Node ia;
            while (!done) {
                ia = visited.pop();
                if (ia == con) {
                    done = true;
                    // Marks the cycle's entry node processed so later parent scans do not re-enter
                    // it.
                    ia.processed = true;
                }
                culprits.add(ia);

            }
            if (cyc_handler != null) {
                // notify interested parties of the culprits
                List<Long> ids = new ArrayList<Long>();
                for (Node node : culprits) {
                    ids.add(node.id);
                }
                cyc_handler.handleCycle(ids);
            }
            logCycle(culprits);
        }

        List<Node> al = con.parents;
        Iterator<Node> it = al.iterator();
        Node sc;
        while (it.hasNext()) {
            sc = it.next();
            // A processed node has had all its parents explored, so it is skipped.
            if (!sc.processed) {
                int depth = visited.size();
                visited.push(con);
                checkForCycles(sc, visited);
                // The cycle report may already have popped this entry, so pop only above this frame's depth.
                if (visited.size() > depth) {
                    visited.pop();
                }
            }
        }
        con.processed = true;
    }

    /**
     * Currently does nothing with the culprits.
     */
    private void logCycle(List<Node> nodes) {

    }

    /**
     * Equality and hash use id only, so HashSet lookups and list removals match any Node with the
     * same id.
     */
    private class Node {
        public long id = -1;
        public boolean chosen = false;
        public boolean processed = false;
        public ArrayList children = new ArrayList();
        public ArrayList parents = new ArrayList();

        Node(long i) {
            id = i;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Node node = (Node) o;

            if (id != node.id) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return (int) (id ^ (id >>> 32));
        }
    }
}
