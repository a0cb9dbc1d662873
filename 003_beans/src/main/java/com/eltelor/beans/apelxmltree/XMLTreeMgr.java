package com.eltelor.beans.apelxmltree;

import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.apeltree.ApelTree;
import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.common.xml.XMLWriter;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Tree manager that backs an ApelTree with a DOM document. Each ApelTreeNode holds an Element as
 * its user object, and every edit changes the document first and then the Swing tree model.
 */
public class XMLTreeMgr implements ApelTreeMgr
{

	public Document fDocument;
	private ApelTreeNode fRootNode;
	/**
	 * Tag name given to elements created by the add actions. Loaded children with this tag are
	 * drawn in italics.
	 */
	public static final String fDummyString = "NewChild";
	private ApelTree fTree;
	private XMLTree fXMLTree;
	private ImageIcon[] fNodeImages;
	
	// constructor
	public XMLTreeMgr() {
		super();
	}
	// constructor
	public XMLTreeMgr(Document Document)
	{
		super();
		setDocument(Document);
                // define our one image
		fNodeImages = new ImageIcon[1];
		fNodeImages[0] = ApelResourceMgr.getImageIcon("xmlelement.gif");

	}
public String[] getBrowseOptions() {
	return null;
}
/**
 * Builds child nodes lazily from the element's child elements. Once a node has children in the
 * tree, those are returned as they are, so later document changes are not re-read here.
 */
public ApelTreeNode[] getChildren(ApelTreeNode node)
	{
	
		if (node.getChildCount() > 0)
			// we already have children
			return node.getChildren();
		
		// lazy load go to document
		Element e = (Element)node.getUserObject();
		if (ElementChildFilter.hasChildren(e))
		{
			ArrayList l = ElementChildFilter.getChildren(e);
			ApelTreeNode[] nodes = new ApelTreeNode[l.size()];
			
			for (int i = 0; i < l.size(); i++)
			{
				Element e1 = (Element)l.get(i);
				nodes[i] = new ApelTreeNode(e1, this);
				nodes[i].setLabelFromMgrEachTime(true);
				if (e1.getTagName().equals(fDummyString))
					nodes[i].setItalics(true);
				String tmp = e1.getTagName();
				// The label is "tag : text" when the first child is a Text node;
				// <stuff>content</stuff> gives "stuff : content". Otherwise the label is only the
				// tag name.
				if (e1.getFirstChild() != null)
				if (e1.getFirstChild() instanceof Text)
				tmp = tmp + " : " + ((Text)e1.getFirstChild()).getNodeValue();
				nodes[i].setLabel(tmp);
				// The leaf flag comes from the document now, so the expand handle shows without
				// loading grandchildren.
				if (ElementChildFilter.hasChildren(e1))
					nodes[i].setIsLeaf(false);
				else
					nodes[i].setIsLeaf(true);
				nodes[i].setImageIndex(0);
			}
			return nodes;
		} else
			return new ApelTreeNode[0];
}
/**
 * Returns the document.
 * @return Document
 */
public Document getDocument()
{
	return fDocument;
}
/**
 * @see com.eltelor.beans.apeltree.ApelTreeMgr#getSelPathObject(ApelTreeNode) 
 */
public Object getSelPathObject(ApelTreeNode node) {
	return node.getUserObject();
}
/**
 * @see com.eltelor.beans.apeltree.ApelTreeMgr#getSelPathTransferable(ApelTreeNode) 
 */
public Transferable getSelPathTransferable(ApelTreeNode node) {
	return null;
}
/**
 * @see com.eltelor.beans.apeltree.ApelTreeMgr#getSelPathTransferable(ApelTreeNode[]) 
 */
public Transferable getSelPathTransferable(ApelTreeNode[] nodes) {
	return null;
}
/**
 * @see com.eltelor.beans.apeltree.ApelTreeMgr#getDragDropString(ApelTreeNode) 
 */
public String getDragDropString(ApelTreeNode node) {
	return null;
}
/**
 * @see com.eltelor.beans.apeltree.ApelTreeMgr#getNodeImage(int) 
 */
public ImageIcon getNodeImage(int index) {
	// -1 means no image. Otherwise only index 0 exists, because the constructor fills a single
	// slot.
	if (index == -1)
		return null;
	return fNodeImages[index];
}
/**
 * @see com.eltelor.beans.apeltree.ApelTreeMgr#getNodeImages() 
 */
public ImageIcon[] getNodeImages() {
	return null;
}
/**
 * @see com.eltelor.beans.apeltree.ApelTreeMgr#getPopupItems(ApelTreeNode, ApelTreeNode[])
 */
public String[] getPopupItems(
	ApelTreeNode popupNode,
	ApelTreeNode[] selNodes) {
	
	// no popup items when there is no node
	if (popupNode == null) {
		// With no node, an empty array is returned, not null.
		ArrayList l = new ArrayList();
		String[] ret = new String[l.size()];
		return ret;		
	}
	
		// An element whose first child is text gets no "Add new Child" item. The root of that kind
		// gets null rather than an empty array. Item texts must match the strings tested in
		// handlePopup.
		if (((Element)popupNode.getUserObject()).getFirstChild() instanceof Text)
		{
			// only simple elements should have this as their only child
			if (popupNode.getParent() != null)
				return (new String[]{"Add sibling Before", "Delete"});						
			else
				return null;
		} else {
			if (popupNode.getParent() == null)
				return (new String[]{"Add new Child"});						
			else
				return (new String[]{"Add new Child", "Add sibling Before", "Delete"});						
		}
}
/**
 * @see com.eltelor.beans.apeltree.ApelTreeMgr#getRoots() 
 */
public ApelTreeNode[] getRoots() {
	// getTreeRoot must have run first, because it sets fRootNode. The roots shown are the document
	// element's children, not the element itself.
	return getChildren(fRootNode);
}
/**
 * @see com.eltelor.beans.apeltree.ApelTreeMgr#getRoots(String) 
 */
public ApelTreeNode[] getRoots(String concept) {
	return getChildren(fRootNode);
}
/**
 * @see com.eltelor.beans.apeltree.ApelTreeMgr#getToolTipText(ApelTreeNode) 
 */
public String getToolTipText(ApelTreeNode node) {
	// Lists attributes as "name : value" joined by ", ", e.g. "id : 1, lang : en". An element
	// without attributes gives an empty string.
	NamedNodeMap nnm = ((Element)node.getUserObject()).getAttributes();
	if (nnm == null) return null;
	StringBuffer buf = new StringBuffer();
	Node n = null;
	String name = "";
	String value = "";
	for (int i=0; i<nnm.getLength(); i++) {
		n = nnm.item(i);
		name = n.getNodeName();
		value = n.getNodeValue();
		buf.append(name + " : " + value);
		if (i+1 < nnm.getLength())
			buf.append(", ");
	}

	return buf.toString();
}
/**
 * Returns the treeRoot.
 * @return ApelTreeNode
 */
public ApelTreeNode getTreeRoot()
{
	// make a node for the the document root
	Element e = getDocument().getDocumentElement();
	// Every call builds a new root node and replaces fRootNode.
	fRootNode = new ApelTreeNode(e, this);
	fRootNode.setLabelFromMgrEachTime(true);
	String tmp = e.getTagName();
	if (e.getFirstChild() != null)
	if (e.getFirstChild() instanceof Text)
		tmp = tmp + " : " + ((Text)e.getFirstChild()).getNodeValue();
	fRootNode.setLabel(tmp);
	fRootNode.setImageIndex(0);
	return fRootNode;
}
/**
 * @see com.eltelor.beans.apeltree.ApelTreeMgr#handlePopup(ApelTreeNode, ApelTreeNode[], String)
 */
public void handlePopup(
	ApelTreeNode node,
	ApelTreeNode[] selNodes,
	String popupText) {
		// Must use the same strings as getPopupItems. Any other text is ignored.
		if (popupText.equals("Add new Child"))
			addNewChild(node);
		else if (popupText.equals("Delete"))
			deleteNode(node);
		else if (popupText.equals("Add sibling Before"))
			insertNewChild(node);
}
/**
 * Sets the document.
 * @param newDocument The Document to set
 */
protected void setDocument(Document newDocument)
{
	fDocument = newDocument;
}
/**
 * @see com.eltelor.beans.apeltree.ApelTreeMgr#getLabel(ApelTreeNode) 
 */
public String getLabel(ApelTreeNode node) {
    
		Element e1 = (Element)node.getUserObject();
		String tmp = e1.getTagName();
		if (e1.getFirstChild() != null)
		if (e1.getFirstChild() instanceof Text)
			tmp = tmp + " : " + ((Text)e1.getFirstChild()).getNodeValue();
		return tmp;
}
// this adds a dummy element as the child of this element
public void addNewChild(ApelTreeNode parentnode)
{
	// The new element is appended to the document before the matching tree node is inserted, so
	// both keep the child last.
	Element e = getDocument().createElement(fDummyString);
	Element parentelement = (Element)parentnode.getUserObject();
	parentelement.appendChild(e);
	
	// now make a node for the new child to add to the tree...
	ApelTreeNode newchild = new ApelTreeNode(e, this);
	newchild.setLabelFromMgrEachTime(true);
	newchild.setItalics(true);
	newchild.setLabel("New Child");
	newchild.setImageIndex(0);
	// The parent may have been a leaf until now.
	parentnode.setAllowsChildren(true);
	// add the child to the parent in the tree
	getTree().insertNode(newchild, parentnode);
		
	openToNode(newchild);
}
public void deleteNode(ApelTreeNode node)
{
	Element e = (Element)node.getUserObject();
	Element parentnode = (Element)e.getParentNode();
	if (parentnode != null)
		parentnode.removeChild(e);

	// The parent is read before removeNodeFromParent, which clears the node's parent link.
	TreeNode pnode = node.getParent();
	if (pnode != null) {
		((DefaultTreeModel)getTree().getJTree().getModel()).removeNodeFromParent(node);
		}
		
	// Once the last child is gone, the parent is shown as a leaf and becomes the selection.
	if (pnode.getChildCount() == 0)
	((ApelTreeNode)pnode).setIsLeaf(true);
	openToNode((ApelTreeNode)pnode);
}
public ApelTree getTree() {
	return fTree;
}
/**
 * Returns the xML.
 * @return String
 */
public String getXML(boolean formatted)
{
	XMLWriter writer = new XMLWriter(fDocument);
	writer.setFormattedOutput(formatted);
	return writer.toString();
}
/**
 * Returns the xMLTree.
 * @return XMLTree
 */
public XMLTree getXMLTree()
{
	return fXMLTree;
}
/**
 * Selects the node and scrolls it into view, using the path taken from the current model.
 */
private void openToNode(ApelTreeNode node)
{
	DefaultTreeModel dtm = (DefaultTreeModel)getTree().getJTree().getModel();
	TreeNode[] nodes = dtm.getPathToRoot(node);
	TreePath path = new TreePath(nodes);
	getTree().getJTree().scrollPathToVisible(path);
	getTree().getJTree().setSelectionPath(path);
}
public void setTree(ApelTree newTree) {
	fTree = newTree;
}
/**
 * Sets the xMLTree.
 * @param newXMLTree The xMLTree to set
 */
public void setXMLTree(XMLTree newXMLTree)
{
	fXMLTree = newXMLTree;
}
/**
 * Update the appropriate branch of the tree
 */
public void updateTree(ApelTreeNode node)
{
	DefaultTreeModel dtm = (DefaultTreeModel)getTree().getJTree().getModel();
	dtm.nodeChanged(node);
}
/**
 * Inserts a new element just before the given node, in both the document and the tree. The node
 * must have a parent; getPopupItems offers "Add sibling Before" only then.
 */
public void insertNewChild(ApelTreeNode node)
{
	// develop the child on the XML document
		Element e = getDocument().createElement(fDummyString);
	Element e1 = (Element)node.getUserObject();
	ApelTreeNode parentnode = (ApelTreeNode)node.getParent();
	Element parentelement = (Element)parentnode.getUserObject();
	parentelement.insertBefore(e, e1);
	
	// now make a node for the new child to add to the tree...
	ApelTreeNode newchild = new ApelTreeNode(e, this);
	newchild.setLabelFromMgrEachTime(true);
	newchild.setItalics(true);
	newchild.setLabel("New Child");
	newchild.setImageIndex(0);
	parentnode.setAllowsChildren(true);
	// add the child to the parent in the tree
	int idx = parentnode.getIndex(node);
	getTree().insertNodeInto(newchild, parentnode, idx);
	openToNode(newchild);
	
	

}
}
