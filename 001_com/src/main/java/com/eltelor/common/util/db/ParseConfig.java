/*
 * Reads validated XML configuration documents and turns their top-level elements into state. Each
 * element child of the root is dispatched by reflection to a public method named set plus the
 * capitalised element name. A connection element reaches setConnection together with the caller's
 * map. Other elements reach a one-argument Node setter that fills the shared property map or the
 * namespace and subset lists. Inside a connection, each property is dispatched in turn to a set
 * method taking ConnectionParams and the value. One DocumentBuilder and ErrorCollector, built in
 * the constructor, serve every parse, and the map and lists accumulate across parses until read
 * through the getters.
 */
package com.eltelor.common.util.db;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.security.ApelEncrypt;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.sql.SupportedJDBCDriver;
import com.eltelor.common.xml.ErrorCollector;
import com.eltelor.common.xml.RedirEntityRes;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is used to parse the XML document according to the Eltelor DTD.
 * The result of the parsing is returned to the calling classes as a Map of
 * connections.
 *
 */
public class ParseConfig {

	/**
	 * Registers the DTD with the entity resolver, which already exists because field initialisers
	 * run before this body. It then builds a validating parser, so every document is checked
	 * against its DTD, and validation problems are reported to the collector, which the parse
	 * methods consult after walking the tree.
	 */
	public ParseConfig(String dtdURL, Class resourceClass, String dtdFileName)
			throws ParserConfigurationException {

		entityResolver.addToCatalog(dtdURL, resourceClass, dtdFileName);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(true);
		// the DTD is still loaded for validation, but external general entities are not
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder = factory.newDocumentBuilder();
		builder.setEntityResolver(entityResolver);
		collector = new ErrorCollector();
		builder.setErrorHandler(collector);
		propertyMap = new HashMap();
		synonymList = new ArrayList();
		mappingList = new ArrayList();
		namespaceList = new ArrayList();
		subsetList = new ArrayList();
	}

	/**
	 * Registers a further DTD with the same resolver instance the builder already uses, so it may
	 * be called after construction and before a parse that refers to that DTD URL.
	 */
	public void addToEntityResolver(String dtdURL, Class resourceClass,
			String dtdFileName) {

		entityResolver.addToCatalog(dtdURL, resourceClass, dtdFileName);
	}

	/**
	 * The string is handed on as a file path, not XML text; the returned map is new on each call
	 * and holds ConnectionParams keyed by Integer TARGET_INDEX or SOURCE_INDEX.
	 */
	public Map parseForConnection(String xml) throws SAXException {

		Map connectionMap = new HashMap();
		parseForConnection(xml, connectionMap);
		return connectionMap;
	}

	/**
	 * Adds the file's connections to connectionMap, so a caller can merge several files into one
	 * map; a later connection with the same direction replaces an earlier one.
	 */
	public void parseForConnection(String dbConfigFileName, Map connectionMap)
			throws SAXException {

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(dbConfigFileName);
			Document doc = builder.parse(new InputSource(fis));
			Element root = doc.getDocumentElement();
			NodeList children = root.getChildNodes();
			int len = children.getLength();
			Node node = null;

			for (int i = 0; i < len; i++) {
				node = children.item(i);
				if (node.getNodeType() != Node.ELEMENT_NODE)
					continue;
				String name = node.getNodeName();
				Class[] sourceParams = null;
				Object[] sourceArgs = null;
				// Only connection elements also receive the map; for example, property resolves to
				// setProperty(Node) and namespace to setNamespace(Node). An element with no public
				// method of the matching signature makes getMethod throw, which fails the whole
				// parse.
				if (name.equals(CONNECTION)) {
					sourceParams = new Class[] { Node.class, Map.class };
					sourceArgs = new Object[] { node, connectionMap };
				} else {
					sourceParams = new Class[] { Node.class };
					sourceArgs = new Object[] { node };
				}

				// Capitalises just the first character, so connection becomes setConnection and
				// the rest of the name keeps its case.
				StringBuffer tempBuffer = new StringBuffer().append(name
						.charAt(0));
				String firstLetter = tempBuffer.toString().toUpperCase();
				String methodName = "set" + firstLetter + name.substring(1);
				Method setMethod = getClass()
						.getMethod(methodName, sourceParams);
				setMethod.invoke(this, sourceArgs);
			}
			fis.close();
			// Validation errors are checked only after the tree walk, so setters may already have
			// changed the shared map and lists before the first collected error is thrown.
			if (collector.hasExceptions())
				throw collector.firstException();
		} catch (Exception e) {
			Categories.dataDb().error("ParseConfig: parseForConnection", e);
			// Every failure, whether I/O, reflection, a setter's exception or a collected
			// validation error, is logged and rethrown as a SAXException carrying only its
			// message.
			throw new SAXException("error in parse " + e.getMessage());
		} finally {
			// Closing again here covers an exception thrown before the close above; any error from
			// this close is ignored.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same as parseForConnection, except that the string is the XML document itself.
	 */
	public Map parseForConnection2(String xml) throws SAXException {

		Map connectionMap = new HashMap();
		parseForConnection2(xml, connectionMap);
		return connectionMap;
	}

	/**
	 * Uses the same dispatch as parseForConnection; nothing needs closing because the input is an
	 * in-memory string.
	 */
	public void parseForConnection2(String xml, Map connectionMap)
			throws SAXException {

		try {
			// The text is parsed as characters through a reader, so no byte encoding is applied.
			Document doc = builder.parse(new InputSource(new StringReader(xml)));
			Element root = doc.getDocumentElement();
			NodeList children = root.getChildNodes();
			int len = children.getLength();
			Node node = null;

			for (int i = 0; i < len; i++) {
				node = children.item(i);
				if (node.getNodeType() != Node.ELEMENT_NODE)
					continue;
				String name = node.getNodeName();
				Class[] sourceParams = null;
				Object[] sourceArgs = null;
				if (name.equals(CONNECTION)) {
					sourceParams = new Class[] { Node.class, Map.class };
					sourceArgs = new Object[] { node, connectionMap };
				} else {
					sourceParams = new Class[] { Node.class };
					sourceArgs = new Object[] { node };
				}

				StringBuffer tempBuffer = new StringBuffer().append(name
						.charAt(0));
				String firstLetter = tempBuffer.toString().toUpperCase();
				String methodName = "set" + firstLetter + name.substring(1);
				Method setMethod = getClass()
						.getMethod(methodName, sourceParams);
				setMethod.invoke(this, sourceArgs);
			}
			if (collector.hasExceptions())
				throw collector.firstException();
		} catch (Exception e) {
			Categories.dataDb().error("ParseConfig: parseForConnection", e);
			throw new SAXException("error in parse " + e.getMessage());
		}
	}

	/**
	 * Collects the name attribute of each element child of the root in document order. An element
	 * whose name attribute is prefix sets the prefix field from its value attribute instead of
	 * being listed; for example, names orders, prefix (value T_) and items give [orders, items]
	 * and prefix T_.
	 */
	public List parseForTable(InputStream stream) throws SAXException {
		List list = new ArrayList();
		try {
			Document doc = builder.parse(new InputSource(stream));
			Element root = doc.getDocumentElement();
			NodeList children = root.getChildNodes();
			int len = children.getLength();
			Node table = null;

			for (int i = 0; i < len; i++) {
				table = children.item(i);
				if (table.getNodeType() != Node.ELEMENT_NODE)
					continue;

				String name = getAttributeName(table, "name");
				if (name.equals("prefix"))
					prefix = getAttributeName(table, "value");
				else
					list.add(name);
			}
			// The stream is closed on success, so the caller cannot read it again afterwards.
			stream.close();
			if (collector.hasExceptions())
				throw collector.firstException();
			else
				return list;
		} catch (Exception e) {
			Categories.dataDb().error("ParseConfig: parseForTable", e);
			throw new SAXException("error in parse " + e.getMessage());
		}
	}

	/**
	 * Returns the value of whichever attribute is named. A missing attribute makes getNamedItem
	 * return null and the next line throw NullPointerException, which the parse methods turn into
	 * a SAXException.
	 */
	protected String getAttributeName(Node node, String attributeName) {
		NamedNodeMap attributes = node.getAttributes();
		Node nameNode = attributes.getNamedItem(attributeName);
		String value = nameNode.getNodeValue();

		return value;
	}

	public Map getProperties() {
		return propertyMap;
	}

	/**
	 * Changes no state and ignores name: "target" gives TARGET_INDEX (0) and any other value gives
	 * SOURCE_INDEX (1). It takes Strings, so the Node-based dispatch never reaches it.
	 */
	public int setDirection(String name, String value) {
		if (value.equals("target"))
			return TARGET_INDEX;
		else
			return SOURCE_INDEX;
	}

	/**
	 * Called for each top-level property element; a repeated name overwrites the earlier value in
	 * propertyMap.
	 */
	public void setProperty(Node node) {
		String name = getAttributeName(node, "name");
		String value = getAttributeName(node, "value");
		propertyMap.put(name, value);
	}

	/**
	 * Builds one ConnectionParams from the property children of a connection element and stores it
	 * in connectionMap under its direction index.
	 */
	public void setConnection(Node node, Map connectionMap) throws Exception {
		Node connection = node;
		NodeList connectionChildren = connection.getChildNodes();
		Node property = null;
		ConnectionParams params = new ConnectionParams();
		// Stays TARGET_INDEX (0) when no direction property is present.
		int index = 0;
		for (int j = 0; j < connectionChildren.getLength(); j++) {

			property = connectionChildren.item(j);
			if (property.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String name = getAttributeName(property, "name");
			String value = getAttributeName(property, "value");
			if (name.equals("direction")) {
				if (value.equals("target"))
					index = TARGET_INDEX;
				else
					index = SOURCE_INDEX;
			} else {
				// Every other property name selects a setter below, for example user to setUser,
				// databaseName to setDatabaseName and url_template to setUrl_template; the value
				// is passed as an unconverted String.
				Class[] sourceParams = { ConnectionParams.class, String.class };
				StringBuffer tempBuffer = new StringBuffer().append(name
						.charAt(0));
				String firstLetter = tempBuffer.toString().toUpperCase();
				String methodName = "set" + firstLetter + name.substring(1);
				Method setMethod = getClass()
						.getMethod(methodName, sourceParams);
				Object[] sourceArgs = { params, value };
				setMethod.invoke(this, sourceArgs);
			}
		}
		// Runs after all properties, so their order does not matter. The first supported driver
		// whose type equals the type property overrides any explicit jdbcDriver or url_template,
		// while an unmatched type leaves those explicit values in place.
		SupportedJDBCDriver[] drivers = SQL.getSupportedDrivers();
		for (int k = 0; k < drivers.length; k++) {
			if (drivers[k].getDbType().equals(params.getType())) {
				String targetJDBCDriver = drivers[k].getJDBCDriver();
				String targetURLTEMPLATE = drivers[k].getURLTemplate();
				params.setJDBCDriver(targetJDBCDriver);
				params.setUrlTemplate(targetURLTEMPLATE);
				break;
			}
		}
		// A second connection with the same direction in one document replaces the first.
		connectionMap.put(new Integer(index), params);
	}

	public void setType(ConnectionParams params, String value) {
		params.setType(value);
	}

	public void setUser(ConnectionParams params, String value) {
		params.setUserName(value);
	}

	/**
	 * A value carrying the encryption header is decrypted, and the second element of the returned
	 * array is stored; otherwise the plain text is stored. Any failure becomes an
	 * IllegalArgumentException, which fails the enclosing parse.
	 */
	public void setPass(ConnectionParams params, String value) {
		try {

			// if password is encrypted, then decrypt it
			if (ApelEncrypt.hasEncryptHeader(value))
				value = ApelEncrypt.decrypt(value)[1];
			
			params.setPassword(value);
		} catch (Exception ex) {
			throw new IllegalArgumentException(ex.getMessage());
		}
	}

	public void setHost(ConnectionParams params, String value) {
		params.setHostName(value);
	}

	public void setDatabaseName(ConnectionParams params, String value) {
		params.setInstance(value);
	}

	public void setDatabasePort(ConnectionParams params, String value) {
		params.setPort(value);
	}

	public void setJdbcDriver(ConnectionParams params, String value) {
		params.setJDBCDriver(value);
	}

	public void setUrl_template(ConnectionParams params, String value) {
		params.setUrlTemplate(value);
	}

	public void setBlockSize(ConnectionParams params, String value) {
		params.setBlockSize(value);
	}

	/**
	 * Takes a String, so no top-level element is dispatched to it; parseForTable sets the field
	 * directly.
	 */
	public void setPrefix(String prefix) {

		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}

	public List getNamespaces() {
		return namespaceList;
	}

	/**
	 * Stores one list per namespace element: its name at index 0, then name/value pairs. Each pair
	 * is inserted at indexes 1 and 2, so later pairs push earlier ones right; for example,
	 * namespace N with properties (a,1) then (b,2) yields [N, b, 2, a, 1].
	 */
	public void setNamespace(Node node) {
		String namespaceName = getAttributeName(node, "name");
		NodeList namespaceChildren = node.getChildNodes();
		Node property = null;
		List namespacePropsList = new ArrayList();
		// put namespaceName in position 0
		namespacePropsList.add(NAMESPACE_NAME_INDEX, namespaceName);

		for (int m = 0; m < namespaceChildren.getLength(); m++) {
			property = namespaceChildren.item(m);
			if (property.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String name = getAttributeName(property, "name");
			String value = getAttributeName(property, "value");
			// put property name and value in positions 1 and 2
			namespacePropsList.add(NAMESPACE_PROP_NAME_INDEX, name);
			namespacePropsList.add(NAMESPACE_PROP_VALUE_INDEX, value);
		}
		// sub lists (namespace and props) are contained in the namespace list
		namespaceList.add(namespacePropsList);
	}

	public List getSubsets() {
		return subsetList;
	}

	/**
	 * Builds subset entries with the same layout and insertion order as setNamespace, reusing the
	 * NAMESPACE_ index constants.
	 */
	public void setSubset(Node node) {
		String subsetName = getAttributeName(node, "name");
		NodeList subsetChildren = node.getChildNodes();
		Node property = null;
		List subsetPropsList = new ArrayList();
		// put subsetName in position 0
		subsetPropsList.add(NAMESPACE_NAME_INDEX, subsetName);

		for (int m = 0; m < subsetChildren.getLength(); m++) {
			property = subsetChildren.item(m);
			if (property.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String name = getAttributeName(property, "name");
			String value = getAttributeName(property, "value");
			// put property name and value in positions 1 and 2
			subsetPropsList.add(NAMESPACE_PROP_NAME_INDEX, name);
			subsetPropsList.add(NAMESPACE_PROP_VALUE_INDEX, value);
		}
		// sub lists (subset and props) are contained in the subset list
		subsetList.add(subsetPropsList);
	}

	protected DocumentBuilder builder;
	protected ErrorCollector collector;
	protected Map propertyMap;
	/**
	 * Integer keys of the connection map: the source connection goes under 1 and the target under
	 * 0.
	 */
	public static final int SOURCE_INDEX = 1;
	public static final int TARGET_INDEX = 0;
	protected static final String CONNECTION = "connection";
	protected static final String PROPERTY = "property";
	/**
	 * Stays empty unless parseForTable or setPrefix supplies a value.
	 */
	protected String prefix = "";
	protected RedirEntityRes entityResolver = new RedirEntityRes();
	public static final int SYN_NAMESPACE_INDEX = 0;
	public static final int SYN_PROPERTY_INDEX = 1;
	public static final int SYN_PREFERFLAG_INDEX = 2;
	public static final int MAP_SRC_NAMESPACE_INDEX = 0;
	public static final int MAP_TAR_PROPERTY_INDEX = 1;
	public static final int MAP_PROPERTY_INDEX = 2;
	/**
	 * Positions within each namespace or subset list built by setNamespace and setSubset.
	 */
	public static final int NAMESPACE_NAME_INDEX = 0;
	public static final int NAMESPACE_PROP_NAME_INDEX = 1;
	public static final int NAMESPACE_PROP_VALUE_INDEX = 2;
	private List synonymList;
	private List mappingList;
	private List namespaceList;
	private List subsetList;

	/**
	 * DTD_URL joins a fixed base with DTD_NAME, giving an identifier that can be registered
	 * through the constructor or addToEntityResolver.
	 */
	public final static String DTD_NAME = "dbconfig.dtd";
	public final static String DTD_URL = "http://eltelor.com/dtd/util/db/"
			+ DTD_NAME;

}
