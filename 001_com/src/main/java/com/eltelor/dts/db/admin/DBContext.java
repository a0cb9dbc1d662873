package com.eltelor.dts.db.admin;

import com.eltelor.common.util.db.dao.GeneralDAO;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the content import hands to its helpers: the connection, the statement DAO, the namespaces
 * and tables of the run and named properties (table, file, version ...).
 */
public class DBContext {

	private Connection conn;
	private GeneralDAO dao;
	private List namespaces;
	private List tableNames;
	private String contentType;
	private Map properties = new HashMap();

	public DBContext(Connection conn) {
		this.conn = conn;
	}

	public Connection getConn() {
		return conn;
	}

	public GeneralDAO getDao() {
		return dao;
	}

	public void setDao(GeneralDAO dao) {
		this.dao = dao;
	}

	public void setNamespaces(List namespaces) {
		this.namespaces = namespaces;
	}

	public void setTableNames(List tableNames) {
		this.tableNames = tableNames;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void addProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	/** @return the import this context stands for: its name, table and category */
	public String getDescription() {
		return properties.get("importName") + " [" + properties.get("tableName") + ", "
				+ properties.get("importCategory") + "]";
	}
}
