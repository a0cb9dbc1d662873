/*
 * Converts between a Swing tree and a PDag in both directions by recursive depth-first copying.
 * translateTreeToDag hangs the tree root's subtrees under a new DAG root named "DTS Concepts" and
 * stores each tree node's user object as node metadata. translateDagToTree walks the DAG back into
 * DefaultMutableTreeNodes that carry those metadata objects. The static counter that supplies node
 * ids is shared by every call.
 */
package com.eltelor.dts.common;

import com.eltelor.graph.dag.Dag;
import com.eltelor.graph.dag.MetaData;
import com.eltelor.graph.dag.Node;
import com.eltelor.graph.dag.NodeExistsException;
import com.eltelor.graph.impl.file.PDag;
import com.eltelor.graph.impl.file.PMetaData;
import com.eltelor.graph.impl.file.PNode;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
* This class translates a tree nodes to a graph
* dag and vice versa....
**/

public class TreeDagTranslator {

/**
 * Last id handed out. Each new PNode pre-increments it, so after the reset to 1 the first copied
 * node gets 2, its first child 3, and so on in depth-first order.
 */
static long count = 1;

	public static Dag translateTreeToDag(DefaultMutableTreeNode rootNode) {

		Dag dag  = null;

		try{
			count = 1;
			// Starts from the tree's root whatever node was passed. The root's own user object is
			// not copied; the DAG root gets a fixed name instead.
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)rootNode.getRoot();
			dag = createPDag();

			for(Enumeration e = root.children(); e.hasMoreElements();){			
				DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) e.nextElement();
				Object dataObject = nextNode.getUserObject();

				Node node = new PNode(count += 1);
				MetaData md = node.metaData();
				md.setName(dataObject.toString());
				md.setMetaObject(dataObject);
				dag.addArc(dag.root(), node);
				getNextLevelTreeNodes(dag, node, nextNode);
			}
		}catch(Exception ex){
			// Failures are only printed, so the caller may get a partly filled DAG, or null if the
			// DAG itself could not be created.
			ex.printStackTrace();
		}

		return dag;
	}

	private static void getNextLevelTreeNodes(Dag dag, Node dagnode, DefaultMutableTreeNode node)
	throws Exception {
		Object dataObject = null;				
		for(Enumeration e = node.children(); e.hasMoreElements();){			
			DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) e.nextElement();
			dataObject = nextNode.getUserObject();

			Node childnode = new PNode(count += 1);
			MetaData md = childnode.metaData();
			md.setName(dataObject.toString());
			md.setMetaObject(dataObject);
			dag.addArc(dagnode, childnode);
			getNextLevelTreeNodes(dag, childnode, nextNode);
		}		
	}

	private static Dag createPDag() throws NodeExistsException {
		Dag newDag = new PDag();
		newDag.createNode();
		Node root = (PNode)newDag.root();
		MetaData md = (PMetaData)newDag.createMetaData();
		md.setName("DTS Concepts");
		md.setMetaObject("DTS Concepts");
		root.setMetaData( md );
		return newDag;
	}

	public static DefaultMutableTreeNode translateDagToTree(Dag dag){
		Node root = (PNode)dag.root();
		DefaultMutableTreeNode rootTreeNode = createSETreeNode();
		// Replaces the placeholder label with the DAG root's metadata object.
		rootTreeNode.setUserObject(root.metaData().getMetaObject());
		
		try{								
			DefaultMutableTreeNode mtn = null;
			Object uo = null;

			ArrayList list = root.children();
			for(int i=0; i<list.size(); i++){
				Node node = (PNode)list.get(i);
				uo = node.metaData().getMetaObject();
				mtn = new DefaultMutableTreeNode();
				mtn.setUserObject(uo);
				rootTreeNode.add(mtn);
				getNextLevelDagNodes(mtn, node);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return rootTreeNode;
	}

	private static void getNextLevelDagNodes(DefaultMutableTreeNode treeNode, Node dagNode) throws Exception{		
		DefaultMutableTreeNode mtn = null;
		Object uo = null;

		ArrayList list = dagNode.children();
		for(int i=0; i<list.size(); i++){			
			PNode node = (PNode)list.get(i);
			uo = node.metaData().getMetaObject();
			mtn = new DefaultMutableTreeNode();
			mtn.setUserObject(uo);
			treeNode.add(mtn);
			// A node reached through several parents is copied once per path, because each visit
			// makes a fresh tree node.
			getNextLevelDagNodes(mtn, node);
		}		
	}

	private static DefaultMutableTreeNode createSETreeNode(){		
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("DTS Concepts");
		return root;
	}

	public static void printDag(PDag dag){
		PNode n = null;
		PNode pn = null;
		ArrayList nodes = dag.allNodesBelow(dag.root());
		for(int i=0; i<nodes.size(); i++){
			n = (PNode)nodes.get(i);
			System.out.println("Node ["+n+"]");
			if(i>0){
				pn = (PNode)nodes.get(i-1);
				// Only neighbouring nodes in allNodesBelow order are compared.
				System.out.println("Is {{"+pn+"}} above {{"+n+"}} = "+dag.isAbove(pn, n));
			}
		}
	}
}
