/*
 * Holds JDBC settings as strings. The type, driver class and URL template start at the Oracle
 * values of SQL, and setType alone changes neither the driver nor the template. getUrl returns the
 * set URL if there is one, or else builds it from the template.
 */
package com.eltelor.common.sql;

/**
 * The parameters of a JDBC connection. Unless set otherwise they name an Oracle database. The URL
 * is the one set, or else the URL template with the host, port and instance filled in.
 */
public class ConnectionParams {

	private String type = SQL.ORACLE;
	private String userName;
	private String password;
	private String hostName;
	/**
	 * Kept as text and put into the URL exactly as written.
	 */
	private String port;
	private String instance;
	private String jdbcDriver = SQL.ORACLE_DRIVER;
	private String urlTemplate = SQL.ORACLE_URL_TEMPLATE;
	/**
	 * When set, getUrl returns it as is and ignores the template, host, port and instance.
	 */
	private String url;
	private String blockSize;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public String getJDBCDriver() {
		return jdbcDriver;
	}

	public void setJDBCDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	public void setUrlTemplate(String urlTemplate) {
		this.urlTemplate = urlTemplate;
	}

	public String getUrl() {
		if (url != null) {
			return url;
		}
		// Each place holder is replaced wherever it occurs. By String.valueOf, a null host, port
		// or instance becomes the text "null". With the Oracle template, host db1, port 1521 and
		// instance ORCL give jdbc:oracle:thin:@db1:1521:ORCL.
		return urlTemplate.replace("[HOST]", String.valueOf(hostName)).replace("[PORT]", String.valueOf(port))
				.replace("[DATABASE]", String.valueOf(instance));
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setBlockSize(String blockSize) {
		this.blockSize = blockSize;
	}
}
