package com.eltelor.beans.apelxmltree;

import com.eltelor.beans.apeltree.ApelTree;
import com.eltelor.beans.apeltree.ApelTreeNode;

import java.io.StringReader;
import java.util.Vector;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * ApelTree that shows an XML document, one node per element, through an XMLTreeMgr.
 * Selecting a node sends an XMLTreeEvent, whose source is the node, to the XMLTreeListeners.
 */
public class XMLTree extends ApelTree implements TreeSelectionListener {

	private XMLTreeMgr fXMLTreeMgr = null;
	private Vector fListeners = new Vector();

	public XMLTree() {
		super();
		setShowRootsCombo(false);
		setRootVisible(true);
		setTreeViewShowsRootHandles(true);
		getJTree().addTreeSelectionListener(this);
	}

	/**
	 * Parses the XML (without prolog) and shows it.
	 * @param resolver resolves external entities; null for the parser's default
	 */
	public void setXMLString(String xml, EntityResolver resolver) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external general entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		if (resolver != null)
			builder.setEntityResolver(resolver);
		Document doc = builder.parse(new InputSource(new StringReader(xml)));

		fXMLTreeMgr = new XMLTreeMgr(doc);
		fXMLTreeMgr.setTree(this);
		fXMLTreeMgr.setXMLTree(this);
		setTreeManager(fXMLTreeMgr);
	}

	public String getXML(boolean formatted) {
		return fXMLTreeMgr.getXML(formatted);
	}

	public void updateTree(ApelTreeNode node) {
		fXMLTreeMgr.updateTree(node);
	}

	public void addXMLTreeListener(XMLTreeListener l) {
		if (!fListeners.contains(l))
			fListeners.addElement(l);
	}

	public void valueChanged(TreeSelectionEvent e) {
		Object node = getJTree().getLastSelectedPathComponent();
		if (node == null)
			return;
		XMLTreeEvent event = new XMLTreeEvent(node);
		Vector listeners = (Vector) fListeners.clone();
		for (int i = 0; i < listeners.size(); i++)
			((XMLTreeListener) listeners.elementAt(i)).handleXMLTreeEvent(event);
	}
}
