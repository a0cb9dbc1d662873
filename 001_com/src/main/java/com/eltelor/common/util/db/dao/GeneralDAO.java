package com.eltelor.common.util.db.dao;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.common.xml.ErrorCollector;
import com.eltelor.common.xml.RedirEntityRes;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The SQL statements of one database type, read from the DAO configuration that the system
 * configuration supplies. A statement is found by its table and its tag:
 * <pre>
 * &lt;DAOConfig&gt;
 *   &lt;table name="DTS_CONCEPT"&gt;
 *     &lt;statement name="LOAD_TABLE"&gt;create table ...&lt;/statement&gt;
 *   &lt;/table&gt;
 * &lt;/DAOConfig&gt;
 * </pre>
 * A tag may repeat within a table; its statements are kept in file order. Table names and tags
 * are matched without regard to case.
 */
public abstract class GeneralDAO {

	protected DBSystemConfig daoConfig;
	private Map statements = new HashMap();

	public GeneralDAO(DBSystemConfig daoConfig) {
		this.daoConfig = daoConfig;
	}

	/**
	 * Adds the statements of one DAO configuration. A statement read later replaces none read
	 * before; it is added after them.
	 */
	protected void parse(InputStream stream) throws Exception {
		RedirEntityRes entityResolver = new RedirEntityRes();
		entityResolver.addToCatalog(daoConfig.getDaoDTDURL(), daoConfig.getDaoDTDClass(),
				daoConfig.getDaoDTDFileName());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setEntityResolver(entityResolver);
		ErrorCollector collector = new ErrorCollector();
		builder.setErrorHandler(collector);
		try {
			Document doc = builder.parse(new InputSource(stream));
			if (collector.hasExceptions())
				throw collector.firstException();
			NodeList tables = doc.getDocumentElement().getElementsByTagName("table");
			for (int i = 0; i < tables.getLength(); i++) {
				Element table = (Element) tables.item(i);
				String tableName = table.getAttribute("name");
				NodeList children = table.getElementsByTagName("statement");
				for (int j = 0; j < children.getLength(); j++) {
					Element statement = (Element) children.item(j);
					addStatement(tableName, statement.getAttribute("name"),
							statement.getTextContent().trim());
				}
			}
		} finally {
			stream.close();
		}
	}

	private void addStatement(String tableName, String tag, String sql) {
		String key = key(tableName, tag);
		List list = (List) statements.get(key);
		if (list == null) {
			list = new ArrayList();
			statements.put(key, list);
		}
		list.add(sql);
	}

	private static String key(String tableName, String tag) {
		return tableName.trim().toUpperCase() + "." + tag.trim().toUpperCase();
	}

	/**
	 * @return the first statement of the table under the tag, or null if it has none
	 */
	public String getStatement(String tableName, String tag) {
		List list = getStatements(tableName, tag);
		return list.isEmpty() ? null : (String) list.get(0);
	}

	/**
	 * @return every statement of the table under the tag, in file order; empty if it has none
	 */
	public List getStatements(String tableName, String tag) {
		List list = (List) statements.get(key(tableName, tag));
		return list == null ? new ArrayList() : list;
	}

	/**
	 * Runs a drop-index statement. A null statement does nothing, and an index that is not there
	 * is logged and passed over.
	 */
	public void dropIndex(Connection conn, String sql) {
		if (sql == null)
			return;
		Statement st = null;
		try {
			st = conn.createStatement();
			st.executeUpdate(sql);
		} catch (SQLException e) {
			Categories.dataDb().debug("Index not dropped [" + sql + "]: " + e.getMessage());
		} finally {
			try {
				if (st != null)
					st.close();
			} catch (SQLException e) {
				Categories.dataDb().debug("Closing statement: " + e.getMessage());
			}
		}
	}

	/**
	 * Runs an update statement on the connection. A null statement does nothing.
	 */
	public void executeUpdate(Connection conn, String sql) throws SQLException {
		if (sql == null)
			return;
		Statement st = conn.createStatement();
		try {
			st.executeUpdate(sql);
		} finally {
			st.close();
		}
	}
}
