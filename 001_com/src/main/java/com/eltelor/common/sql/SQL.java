package com.eltelor.common.sql;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

import com.eltelor.common.log4j.Categories;

/**
 * SQL dialects and JDBC helpers of the database tools.
 */
public final class SQL {

	public static final String ORACLE = "oracle";
	public static final String SQL2K = "sql2k";
	public static final String MYSQL = "mysql";
	public static final String DB2 = "db2";
	public static final String CACHE = "cache";

	static final String ORACLE_DRIVER = "oracle.jdbc.OracleDriver";
	static final String ORACLE_URL_TEMPLATE = "jdbc:oracle:thin:@[HOST]:[PORT]:[DATABASE]";

	private static final SupportedJDBCDriver[] DRIVERS = {
		new SupportedJDBCDriver(ORACLE, "Oracle", ORACLE_DRIVER, ORACLE_URL_TEMPLATE),
		new SupportedJDBCDriver(SQL2K, "Microsoft SQL Server", "com.microsoft.sqlserver.jdbc.SQLServerDriver",
				"jdbc:sqlserver://[HOST]:[PORT];databaseName=[DATABASE]"),
		new SupportedJDBCDriver(MYSQL, "MySQL / MariaDB", "org.mariadb.jdbc.Driver", "jdbc:mariadb://[HOST]:[PORT]/[DATABASE]"),
		new SupportedJDBCDriver(DB2, "IBM DB2", "com.ibm.db2.jcc.DB2Driver", "jdbc:db2://[HOST]:[PORT]/[DATABASE]"),
		new SupportedJDBCDriver(CACHE, "InterSystems Cache", "com.intersys.jdbc.CacheDriver", "jdbc:Cache://[HOST]:[PORT]/[DATABASE]"),
	};

	private SQL() {
	}

	public static SupportedJDBCDriver[] getSupportedDrivers() {
		return DRIVERS.clone();
	}

	public static Connection getConnection(ConnectionParams params) throws SQLException {
		try {
			Class.forName(params.getJDBCDriver());
		} catch (ClassNotFoundException e) {
			throw new SQLException("JDBC driver " + params.getJDBCDriver() + " is not on the class path", e);
		}
		Categories.dataDb().debug("Connecting to " + params.getUrl());
		return DriverManager.getConnection(params.getUrl(), params.getUserName(), params.getPassword());
	}

	/**
	 * Connects to an Oracle database.
	 */
	public static Connection getConnection(String user, String password, String host, int port, String instance)
			throws SQLException {
		ConnectionParams params = new ConnectionParams();
		params.setUserName(user);
		params.setPassword(password);
		params.setHostName(host);
		params.setPort(String.valueOf(port));
		params.setInstance(instance);
		return getConnection(params);
	}

	/**
	 * The dialect of the database behind the connection, one of the constants of this class.
	 */
	public static String getConnType(Connection conn) throws SQLException {
		String product = conn.getMetaData().getDatabaseProductName();
		String p = product.toLowerCase(Locale.ROOT);
		if (p.contains("oracle")) {
			return ORACLE;
		} else if (p.contains("microsoft") || p.contains("sql server")) {
			return SQL2K;
		} else if (p.contains("mysql") || p.contains("mariadb")) {
			return MYSQL;
		} else if (p.contains("db2")) {
			return DB2;
		} else if (p.contains("cache")) {
			return CACHE;
		}
		throw new SQLException("Unsupported database: " + product);
	}

	/**
	 * Whether the table exists, whatever the case of its name in the catalog. A failing catalog
	 * query is logged and counts as no table.
	 */
	public static boolean checkTableExists(Connection conn, String tableName) {
		try {
			DatabaseMetaData md = conn.getMetaData();
			for (String name : new String[] { tableName, tableName.toUpperCase(Locale.ROOT), tableName.toLowerCase(Locale.ROOT) }) {
				try (ResultSet rs = md.getTables(conn.getCatalog(), null, name, new String[] { "TABLE" })) {
					if (rs.next()) {
						return true;
					}
				}
			}
		} catch (SQLException e) {
			Categories.dataDb().error("Cannot look up table " + tableName, e);
		}
		return false;
	}

	/**
	 * Creates an index; with drop, an index of that name is dropped first if there is one.
	 * @param on the table and its columns, such as "NS1(concept_gid)"
	 */
	public static void createIndex(Connection conn, String indexName, String on, boolean drop) throws SQLException {
		try (Statement stmt = conn.createStatement()) {
			if (drop) {
				String table = on.substring(0, on.indexOf('(')).trim();
				try {
					stmt.executeUpdate(dropIndexStatement(getConnType(conn), indexName, table));
				} catch (SQLException e) {
					Categories.dataDb().debug("Index " + indexName + " not dropped: " + e.getMessage());
				}
			}
			stmt.executeUpdate("CREATE INDEX " + indexName + " ON " + on);
		}
	}

	private static String dropIndexStatement(String type, String indexName, String table) {
		if (MYSQL.equals(type)) {
			return "DROP INDEX " + indexName + " ON " + table;
		} else if (SQL2K.equals(type)) {
			return "DROP INDEX " + table + "." + indexName;
		}
		return "DROP INDEX " + indexName;
	}

	/**
	 * Drops the table if it exists.
	 */
	public static void dropTable(Connection conn, String tableName) throws SQLException {
		if (checkTableExists(conn, tableName)) {
			try (Statement stmt = conn.createStatement()) {
				stmt.executeUpdate("DROP TABLE " + tableName);
			}
		}
	}

	/**
	 * Asks on the console for user, password, host, port and instance, in that order.
	 */
	public static String[] promptFullConnectionArgs() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		return new String[] { prompt(in, "User"), prompt(in, "Password"), prompt(in, "Host"), prompt(in, "Port"),
				prompt(in, "Instance") };
	}

	/**
	 * As promptFullConnectionArgs, then the database type; the driver and URL template of that
	 * type follow in the result.
	 */
	public static String[] promptFullConnectionArgsMultiPlatform() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String[] args = new String[8];
		args[0] = prompt(in, "User");
		args[1] = prompt(in, "Password");
		args[2] = prompt(in, "Host");
		args[3] = prompt(in, "Port");
		args[4] = prompt(in, "Instance");
		args[5] = prompt(in, "Type (" + ORACLE + ", " + SQL2K + ", " + MYSQL + ", " + DB2 + ", " + CACHE + ")");
		for (SupportedJDBCDriver driver : DRIVERS) {
			if (driver.getDbType().equalsIgnoreCase(args[5])) {
				args[5] = driver.getDbType();
				args[6] = driver.getJDBCDriver();
				args[7] = driver.getURLTemplate();
				return args;
			}
		}
		throw new IOException("Unsupported database type: " + args[5]);
	}

	private static String prompt(BufferedReader in, String label) throws IOException {
		System.out.print(label + ": ");
		System.out.flush();
		String line = in.readLine();
		if (line == null) {
			throw new IOException("No input for " + label);
		}
		return line.trim();
	}

	/**
	 * The text as "contains" searches compare it: upper case, with every character other than a
	 * letter or digit (or the wild card '*', when kept) turned into a space.
	 */
	public static String toContainsNormalForm(String text, boolean keepWildcards) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toUpperCase(Locale.ROOT).toCharArray()) {
			sb.append(Character.isLetterOrDigit(c) || (keepWildcards && c == '*') ? c : ' ');
		}
		return sb.toString();
	}
}
