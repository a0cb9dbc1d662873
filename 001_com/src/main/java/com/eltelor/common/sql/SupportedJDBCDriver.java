package com.eltelor.common.sql;

/**
 * A JDBC driver the tools can connect with: its database type (one of the SQL dialect
 * constants), driver class and URL template with [HOST], [PORT] and [DATABASE] place holders.
 */
public class SupportedJDBCDriver {

	private final String dbType;
	private final String displayName;
	private final String jdbcDriver;
	private final String urlTemplate;

	public SupportedJDBCDriver(String dbType, String displayName, String jdbcDriver, String urlTemplate) {
		this.dbType = dbType;
		this.displayName = displayName;
		this.jdbcDriver = jdbcDriver;
		this.urlTemplate = urlTemplate;
	}

	public String getDbType() {
		return dbType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getJDBCDriver() {
		return jdbcDriver;
	}

	public String getURLTemplate() {
		return urlTemplate;
	}
}
