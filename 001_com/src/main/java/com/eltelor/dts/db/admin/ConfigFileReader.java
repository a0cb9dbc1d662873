/*
 * Parses an import configuration file once, in the constructor, into a property map, a
 * type-to-namespace map and the first namespace name; the getters only read these. Top-level
 * property elements fill the first map, and each namespace element is entered under the value of
 * its nested "type" property.
 */
package com.eltelor.dts.db.admin;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads an import configuration as ConfigFileGenerator writes it: its top-level properties, and
 * its namespaces (one for content; for a map the source, target and association namespaces, told
 * apart by their "type" property). The DTD is not read.
 */
public class ConfigFileReader {

	/**
	 * Raw map of property names to values, both Strings; getProperty casts on read.
	 */
	private Map properties = new HashMap();
	/**
	 * Maps a namespace type value to the namespace name; a later namespace of the same type
	 * replaces an earlier one.
	 */
	private Map namespacesByType = new HashMap();
	private String namespaceName;

	public ConfigFileReader(String fileName) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// Each external entity resolves to empty input, so parsing reads nothing beyond the named
		// file.
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		Document doc = builder.parse(new File(fileName));
		NodeList children = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// Skips the text and comment nodes between elements.
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element) node;
			// Only direct children of the root are examined, so property elements inside a
			// namespace never enter the top-level map.
			if (e.getTagName().equals("property")) {
				properties.put(e.getAttribute("name"), e.getAttribute("value"));
			} else if (e.getTagName().equals("namespace")) {
				// Only the first namespace element in document order sets this.
				if (namespaceName == null)
					namespaceName = e.getAttribute("name");
				// getElementsByTagName returns descendants at any depth, not only direct children.
				NodeList props = e.getElementsByTagName("property");
				for (int j = 0; j < props.getLength(); j++) {
					Element p = (Element) props.item(j);
					// A namespace without a type property is left out of namespacesByType.
					if (p.getAttribute("name").equals("type"))
						namespacesByType.put(p.getAttribute("value"), e.getAttribute("name"));
				}
			}
		}
	}

	/** @return the top-level property, or null */
	public String getProperty(String name) {
		return (String) properties.get(name);
	}

	public String getContentType() {
		return getProperty("contentType");
	}

	public String getVersionNumber() {
		return getProperty("versionNumber");
	}

	public String getNewVersion() {
		return getProperty("newVersionIn");
	}

	public String getCurrentVersion() {
		return getProperty("currentVersionName");
	}

	/** @return the name of the (first) namespace */
	public String getNamespaceName() {
		return namespaceName;
	}

	public String getSourceName() {
		// Null when no namespace had this type.
		return (String) namespacesByType.get(DTSBaseTable.SOURCE_TAG);
	}

	public String getTargetName() {
		return (String) namespacesByType.get(DTSBaseTable.TARGET_TAG);
	}

	public String getAssociationName() {
		return (String) namespacesByType.get(DTSBaseTable.ASSOCIATION_TAG);
	}

	public String getSourceCurrentVersion() {
		return getProperty("currentVersionSourceName");
	}

	public String getTargetCurrentVersion() {
		return getProperty("currentVersionTargetName");
	}

	public String getAssociationCurrentVersion() {
		return getProperty("currentVersionAssociationName");
	}

	public String getMapName() {
		return getProperty("mapName");
	}

	public String getNewMapVersionId() {
		return getProperty("newMapVersionId");
	}

	public String getCurrentMapVersionId() {
		return getProperty("currentMapVersionId");
	}
}
