package com.eltelor.dts.fhir.util.validate.xpath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the system, code and display of a FHIR coding element: the value attribute of its
 * child elements of those names (null when there is none).
 */
public class XPathCodingNodeParser {

	private final Node node;

	public XPathCodingNodeParser(Node node) {
		this.node = node;
	}

	public String getSystem() {
		return getChildValue("system");
	}

	public String getCode() {
		return getChildValue("code");
	}

	public String getDisplay() {
		return getChildValue("display");
	}

	private String getChildValue(String name) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element && name.equals(child.getNodeName())) {
				return ((Element) child).hasAttribute("value") ? ((Element) child).getAttribute("value") : null;
			}
		}
		return null;
	}
}
