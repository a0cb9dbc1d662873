package com.eltelor.beans.apelxmltree;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Picks the child elements of an element; text, comments and other nodes are skipped.
 */
public class ElementChildFilter {

/**
 * True if the element has at least one child element.
 */
public static boolean hasChildren(Element e) {
	for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
		if (n instanceof Element)
			return true;
	}
	return false;
}

/**
 * The child elements of the element, in document order.
 */
public static ArrayList getChildren(Element e) {
	ArrayList l = new ArrayList();
	for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
		if (n instanceof Element)
			l.add(n);
	}
	return l;
}
}
