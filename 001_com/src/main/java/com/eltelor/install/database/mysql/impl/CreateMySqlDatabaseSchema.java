package com.eltelor.install.database.mysql.impl;

import com.eltelor.install.util.LoggerForInstall;
import com.eltelor.install.util.database.impl.mysql.MySqlDatabase;

import org.apache.logging.log4j.Logger;

/**
 * CreateMySqlDatabaseSchema is responsible for creating the MySQL
 * user and database for the "dts4" schema.
 *
 * Command line arguments are ignored; the connection and schema
 * settings are fixed:
 *
 *   URL      the JDBC URL to connect to, "jdbc:mysql://localhost:3306"
 *   user     the administrative user to connect as
 *   password for the administrative user
 *   schema   the schema (user and database) name to create
 *   schema password to use
 *
 * Usage:  java com.eltelor.install.database.mysql.impl.CreateMySqlDatabaseSchema
 *
 *
 */
public class CreateMySqlDatabaseSchema {

    private static final Logger logger = LoggerForInstall.get() ; 

	private static final String url = "jdbc:mysql://localhost:3306" ;
	private static final String uid = "root" ;
	private static final String pwd = "root" ;
  	private static final String  schemaName = "dts4" ;
  	private static final String  schemaPassword = "dts4" ;

	public static void main(String args[])
			throws Exception {
		new CreateMySqlDatabaseSchema().create(url,uid,pwd,schemaName,schemaPassword);
	}

	private void create(String url,String uid, String pwd, String schemaName, String schemaPassword)
			throws Exception {
		logger.debug("Creating  database in MYSQL...");
		MySqlDatabase database = null;
		// Commit happens only if all three steps succeed; close runs either way, and is skipped if
		// the constructor threw.
		try {
			database = new MySqlDatabase(url,uid,pwd);
			createDatabaseObjects(database, schemaName, schemaPassword);
			database.commit();
			logger.debug("Done.");
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * The schema name serves as both user and database name, e.g. "dts4" for each; the user must
	 * exist before the grant.
	 */
	private void createDatabaseObjects(MySqlDatabase database, String uid, String pwd)
			throws Exception {
		createUser(database, uid, pwd);
		createDatabase(database,uid);
		grantPrivileges(database,uid) ;
	}
	
	/**
	 * Dropping an existing user first keeps the create from failing on a rerun; its old grants go
	 * with it.
	 */
	protected void createUser(MySqlDatabase database, String uid, String pwd) {
		logger.debug("Creating  user.");
		boolean userExists = userExists(database,uid) ;
		if (userExists) {
			String sqlString = "drop user " + uid ;
			database.update(sqlString);
		}
		String sqlString = "create user " + uid + " identified by '" + pwd + "'";
		database.update(sqlString);
	}


    
	/**
	 * Any existing database of this name is dropped with its data, so each run starts empty.
	 */
	protected void createDatabase(MySqlDatabase database, String schemaName) {
		logger.debug("Creating DTS4 database.");
		database.update("drop database if exists " + schemaName) ;
		
		String sqlString = "create database " + schemaName + " default charset utf8" ;
		database.update(sqlString);
	}

    /**
     * Grants on every database (*.*), not only this schema.
     */
    protected void grantPrivileges(MySqlDatabase database, String uid) {
        logger.debug("Granting privileges.");
        database.update("grant all privileges on *.* to " + uid);
    }

    protected boolean userExists(MySqlDatabase database, String uid) {
        String sqlString = "select count(*) from mysql.user where user = '" + uid + "'" ;
        int cnt = database.getInt(sqlString) ;
        if (cnt > 0) {
            return true ;
        }
        return false ;
    }



}
