/*
 * Drops and recreates an Oracle tablespace and a user that share one name, then gives that user
 * all privileges and unlimited quota on the tablespace, connecting as an administrative account.
 * The static create methods use the class constants for any connection or schema value the caller
 * does not supply, and delegate to the instance create. That method opens one OracleDatabase, runs
 * the tablespace, user and grant steps in that order, commits, and closes the connection in a
 * finally block. Before each drop, the code counts matching rows in a data dictionary view, and
 * each drop is committed before its create statement runs.
 */
package com.eltelor.install.database.oracle.impl;

import com.eltelor.install.util.LoggerForInstall;
import com.eltelor.install.util.database.impl.oracle.OracleDatabase;

import org.apache.logging.log4j.Logger;

/**
 * Deletes if exists and creates database objects, using Oracle db internal
 * credentials.
 */
public class CreateOracleDatabaseSchema {
    // ================================================================================

    /** Logger. */
    private static final Logger logger = LoggerForInstall.get();

    // -------------------------------------------------------------------------
    // Database internals.
    // -------------------------------------------------------------------------

    public static final String URL = "jdbc:oracle:thin:@localhost:1521:orcl";
    /**
     * Account the statements run under; it must be able to read dba_tablespaces and to drop and
     * create tablespaces and users.
     */
    public static final String UID = "system";
    public static final String PWD = "manage";

    /**
     * Default name used for the tablespace, its datafile and the user alike; the password below
     * becomes that user's login password.
     */
    public static final String SCHEMA_NAME = "dts4";
    public static final String SCHEMA_PASSWORD = "dts4";

    // ================================================================================

    @SuppressWarnings("unused")
    public static void main(String[] args) throws Exception {
        create();
    }

    // ================================================================================

    public static void create() throws Exception {
        new CreateOracleDatabaseSchema().create(URL, UID, PWD, SCHEMA_NAME, SCHEMA_PASSWORD);
    }

    /**
     * Keeps the default connection constants and only lets the schema name and password vary.
     */
    public static void create(String schemaName, String schemaPassword) throws Exception {
        new CreateOracleDatabaseSchema().create(URL, UID, PWD, schemaName, schemaPassword);
    }

    /**
     * If any step throws, the final commit is skipped but close still runs and the exception
     * propagates; drops that were already committed are not undone.
     */
    public void create(String url, String uid, String pwd, String schemaName, String schemaPassword) throws Exception {
        logger.debug("Creating  database in ORACLE...");

        OracleDatabase database = null;
        try {
            database = new OracleDatabase(url, uid, pwd);

            // Drop and create tablespace and user, then grant privileges.
            createDatabaseObjects(database, schemaName, schemaPassword);

            database.commit();

            logger.debug("Done.");
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    // ================================================================================

    private void createDatabaseObjects(OracleDatabase database, String uid, String pwd) throws Exception {
        // Order matters: the quota grant names both the user and the tablespace, so both must
        // exist before grantPrivileges runs.
        createTablespace(database, uid);
        createUser(database, uid, pwd);
        grantPrivileges(database, uid);
    }

    // ================================================================================

    private void createUser(OracleDatabase database, String uid, String pwd) {
        logger.debug("Creating  user.");
        boolean userExists = userExists(database, uid);
        if (userExists) {
            // Cascade also removes the objects the user owns; Oracle refuses to drop a user that
            // owns objects without it.
            java.lang.String sqlString = "drop user " + uid + " cascade";
            database.update(sqlString);

            database.commit();
        }

        // The password is placed unquoted in the identified by clause.
        java.lang.String sqlString = "create user " + uid + " identified by " + pwd + "";
        database.update(sqlString);
    }

    private boolean userExists(OracleDatabase database, String uid) {
        // Both sides are upper-cased, so the match ignores case: "dts4" finds the stored name
        // "DTS4".
        java.lang.String sqlString = "select count(*) from all_users where upper(username) = upper('" + uid + "')";
        int cnt = database.getInt(sqlString);
        // A count of one or more means the user exists; zero means it does not.
        if (cnt > 0) {
            return true;
        }
        return false;
    }

    // ================================================================================

    private void createTablespace(OracleDatabase database, String uid) {
        logger.debug("Creating  tablespace.");
        boolean tablespaceExists = tablespaceExists(database, uid);
        if (tablespaceExists) {
            // Including contents and datafiles removes the tablespace's data and its datafile, so
            // the create below starts empty.
            java.lang.String sqlString = "drop tablespace " + uid + " including contents and datafiles";
            database.update(sqlString);

            database.commit();
        }

        // The datafile is named after the tablespace, so "dts4" gives 'dts4.dbf'. It starts at
        // 100M, reuse lets an existing file of that name be overwritten, and it grows in 500M
        // steps up to 25000M.
        java.lang.String sqlString = "create tablespace " + uid + " datafile '" + uid + ".dbf' size 100M reuse autoextend on next 500M maxsize 25000M";
        logger.debug(sqlString);
        database.update(sqlString);
    }

    private boolean tablespaceExists(OracleDatabase database, String uid) {
        // This is the same case-insensitive count as the user check, but against dba_tablespaces.
        java.lang.String sqlString = "select count(*) from dba_tablespaces where upper(tablespace_name) = upper('" + uid + "')";
        int cnt = database.getInt(sqlString);
        if (cnt > 0) {
            return true;
        }
        return false;
    }

    // ================================================================================

    private void grantPrivileges(OracleDatabase database, String uid) {
        logger.debug("Granting privileges.");
        // Grants every system privilege to the new user.
        database.update("grant all privileges to " + uid);
        // The user and its tablespace share the same name.
        database.update("alter user " + uid + " quota unlimited on " + uid);
    }

    // ================================================================================
    // ================================================================================
}
