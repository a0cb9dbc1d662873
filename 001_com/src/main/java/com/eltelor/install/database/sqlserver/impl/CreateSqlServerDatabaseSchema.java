/*
 * Recreates the SQL Server database together with a login and database user of the same name,
 * connecting with default administrative credentials. create opens a SqlServerDatabase and checks
 * the master catalog for the database and the login. It drops whatever it finds, then creates the
 * database, login and user, grants server control, commits, and closes the connection in a finally
 * block. The schema name and password are fixed private constants; only the connection values can
 * vary.
 */
package com.eltelor.install.database.sqlserver.impl;

import com.eltelor.install.util.LoggerForInstall;
import com.eltelor.install.util.database.impl.sqlserver.SqlServerDatabase;

import org.apache.logging.log4j.Logger;

/**
 * Deletes if exists and creates database objects, using SqlServer db internal
 * credentials.
 * <p>
 *
 */
public class CreateSqlServerDatabaseSchema {
	// ================================================================================

	/** Logger. */
	private static final Logger logger = LoggerForInstall.get();

	// -------------------------------------------------------------------------
	// Database internals.
	// -------------------------------------------------------------------------

	public static final String DEFAULT_UID = "apelonadmin";
	public static final String DEFAULT_PWD = "eltelor";
	/**
	 * The URL carries the same user and password as the separate constants. With
	 * trustServerCertificate=true the driver accepts the server's TLS certificate without
	 * validating it.
	 */
	public static final String DEFAULT_URL = "jdbc:sqlserver://localhost;user=" + DEFAULT_UID + ";"
				+ "password=" + DEFAULT_PWD + ";"
				+ "trustServerCertificate=true;";

	/**
	 * Used as the database name, the login name and the user name.
	 */
	private static final String schemaName = "dts4";
	private static final String schemaPassword = "dts4";

	// ================================================================================

	@SuppressWarnings("unused")
	public static void main(String[] args) throws Exception {
		create();
	}

	// ================================================================================

	public static void create() throws Exception {
		new CreateSqlServerDatabaseSchema().create(DEFAULT_URL, DEFAULT_UID, DEFAULT_PWD);
	}

	/**
	 * The completion messages follow the finally block, so they are logged only when no exception
	 * was thrown.
	 */
	private void create(String url, String uid, String pwd) throws Exception {
		logger.debug("Creating  database in SQL_SERVER...");

		SqlServerDatabase database = null;
		try {
			database = new SqlServerDatabase(url, uid, pwd);

			// Drop and create database, login and user.
			createDatabaseObjects(database);

			database.commit();

		} finally {
			if (database != null) {
				database.close();
			}
		}
		
		logger.debug("* * * DATABASE CREATED FOR DTS4 IN SQL_SERVER * * *");

		logger.debug("Done.");
	}

	// ================================================================================

	private void createDatabaseObjects(SqlServerDatabase database) throws Exception {
		createUser(database, schemaName, schemaPassword);
	}

	// ================================================================================

	private void createUser(SqlServerDatabase database, String uid, String pwd) {
		logger.debug("Creating  user.");

		// Both checks run before any drop, so each reflects the state at the start.
		boolean userExists = userExists(database, uid);
		boolean databaseExists = databaseExists(database);

		if (databaseExists) {
			logger.debug("FOUND EXISTING DATABASE: " + schemaName);
			logger.debug("DROPPING DATABASE: " + schemaName);
			database.update("drop database " + schemaName);
		}

		if (userExists) {
			logger.debug("FOUND EXISTING USER: " + uid);
			logger.debug("DROPPING EXISTING USER: " + uid);
			// The check looks only at server logins, but both the database user and the login are
			// dropped here.
			database.update("drop user " + uid);
			database.update("drop login " + uid);

			database.commit();
		}

		logger.debug("CREATING DATABASE OBJECTS...");

		java.lang.String sqlString = "";

		sqlString = "create database " + schemaName;
		System.out.println(sqlString);
		database.update(sqlString);

		// With check_policy = off, the password policy is not enforced on this login.
		sqlString = "create login " + uid + " with password = '" + pwd + "', check_policy = off";
		System.out.println(sqlString);
		database.update(sqlString);

		// The default schema is the literal dts4, not schemaName, so renaming schemaName leaves
		// the default schema unchanged.
		sqlString = "create user " + uid + " for login " + uid + " with default_schema = dts4";
		System.out.println(sqlString);
		database.update(sqlString);

		// Control server grants server-wide permission, and with grant option lets this login pass
		// it to others.
		sqlString = "grant control server to " + uid + " with grant option";
		System.out.println(sqlString);
		database.update(sqlString);

		sqlString = "grant control server to " + uid + " with grant option";
		System.out.println(sqlString);
		database.update(sqlString);

		database.commit();

	}

	private boolean userExists(SqlServerDatabase database, String uid) {
		// The match is exact in SQL, so whether it ignores case depends on the server collation.
		java.lang.String sqlString = "select count(*) from master.dbo.syslogins where loginname = '" + uid + "'";
		int cnt = database.getInt(sqlString);
		if (cnt > 0) {
			return true;
		}
		return false;
	}

	// ================================================================================

	private boolean databaseExists(SqlServerDatabase database) {
		// Same count test as userExists, applied to database names.
		java.lang.String sqlString = "select COUNT(*) from  master.dbo.sysdatabases where name = '" + schemaName + "'";
		int cnt = database.getInt(sqlString);
		if (cnt > 0) {
			return true;
		}
		return false;
	}

	// ================================================================================
}
