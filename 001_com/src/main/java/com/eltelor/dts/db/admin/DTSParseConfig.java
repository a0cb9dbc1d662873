package com.eltelor.dts.db.admin;

import com.eltelor.common.util.db.ParseConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;

/**
 * The DbAdmin configuration: a DBConfig with, beside ParseConfig's elements, the synonym
 * properties and mappings to build:
 * <pre>
 * &lt;synonym namespace="" property="" preferred="true|false" [termPropertyName="" termPropertyValue=""]/&gt;
 * &lt;mapping namespace="" targetProperty="" property=""/&gt;
 * </pre>
 * Each becomes a list of its values in the order shown (ParseConfig's SYN_ and MAP_ indexes).
 */
public class DTSParseConfig extends ParseConfig {

	private List synonyms = new ArrayList();
	private List mappings = new ArrayList();

	public DTSParseConfig(String dtdURL, Class resourceClass, String dtdFileName)
			throws ParserConfigurationException {
		super(dtdURL, resourceClass, dtdFileName);
	}

	public void setSynonym(Node node) {
		List entry = new ArrayList();
		entry.add(SYN_NAMESPACE_INDEX, getAttributeName(node, "namespace"));
		entry.add(SYN_PROPERTY_INDEX, getAttributeName(node, "property"));
		entry.add(SYN_PREFERFLAG_INDEX, getAttributeName(node, "preferred"));
		if (node.getAttributes().getNamedItem("termPropertyName") != null) {
			entry.add(getAttributeName(node, "termPropertyName"));
			entry.add(getAttributeName(node, "termPropertyValue"));
		}
		synonyms.add(entry);
	}

	public void setMapping(Node node) {
		List entry = new ArrayList();
		entry.add(MAP_SRC_NAMESPACE_INDEX, getAttributeName(node, "namespace"));
		entry.add(MAP_TAR_PROPERTY_INDEX, getAttributeName(node, "targetProperty"));
		entry.add(MAP_PROPERTY_INDEX, getAttributeName(node, "property"));
		mappings.add(entry);
	}

	public List getSynonyms() {
		return synonyms;
	}

	public List getMappings() {
		return mappings;
	}
}
