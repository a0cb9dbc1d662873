/*
 * Sets the create statement and the duplicate-key text of the import status table migration for
 * DB2, keeping the base class's backup and restore statements.
 */
package com.eltelor.dts.db.admin.data.map.migration.handler;

import com.eltelor.dts.db.admin.DBContext;

/**
 * The import status table migration in DB2 SQL; DB2 renames tables as the base class does.
 */
public class DB2_MigrationManager extends MigrationManager {

	public DB2_MigrationManager(DBContext inCxt) {
		super(inCxt);
	}

	public void setSchemaQuery() {
		// DB2 writes the default as CURRENT TIMESTAMP, with a space; the columns and the
		// four-column key match those of the other databases.
		alterSchemaQuery = "CREATE TABLE DTS_IMPORT_STATUS ("+
	    "NAMESPACE_ID      INTEGER NOT NULL,"+
	    "VERSION_ID        INTEGER NOT NULL,"+
	    "TABLE_NAME        VARCHAR(32) NOT NULL,"+
	    "LOAD_STATUS       VARCHAR(50) NOT NULL,"+
	    "IMPORT_TYPE       VARCHAR(10) NOT NULL,"+
	    "FILE_LOCATION     VARCHAR(250) NOT NULL,"+
	    "TOTAL_FILE_LINES  INTEGER NOT NULL,"+
	    "LINES_IMPORTED    INTEGER NOT NULL,"+
	    "IMPORT_VERSION_ID INTEGER NOT NULL,"+
	    "IMPORT_NAME       VARCHAR(150) NOT NULL,"+
	    "IMPORT_TIME       TIMESTAMP DEFAULT CURRENT TIMESTAMP,"+
	    "PRIMARY KEY (NAMESPACE_ID, VERSION_ID, IMPORT_VERSION_ID, IMPORT_NAME))";
	}

	public void setDuplicateEntryText() {
		// SQLCODE -803 is DB2's code for an insert or update that repeats a unique or primary key.
		duplicateEntryText = "SQLCODE=-803";
	}
}
