/*
 * Sets the four statement fields of the import status table migration in Oracle's dialect: the
 * create statement with the four-column key, the rename to the backup and back, and the
 * duplicate-key error code.
 */
package com.eltelor.dts.db.admin.data.map.migration.handler;

import com.eltelor.dts.db.admin.DBContext;

/**
 * The import status table migration in Oracle SQL.
 */
public class Oracle_MigrationManager extends MigrationManager {

	public Oracle_MigrationManager(DBContext inCxt) {
		super(inCxt);
	}

	public void setSchemaQuery() {
		// Oracle types the integer columns as NUMBER(10) and the text columns as VARCHAR2, and
		// fills IMPORT_TIME from SYSTIMESTAMP.
		alterSchemaQuery = "CREATE TABLE DTS_IMPORT_STATUS ("+
	    "NAMESPACE_ID      NUMBER(10) NOT NULL,"+
	    "VERSION_ID        NUMBER(10) NOT NULL,"+
	    "TABLE_NAME        VARCHAR2(32) NOT NULL,"+
	    "LOAD_STATUS       VARCHAR2(50) NOT NULL,"+
	    "IMPORT_TYPE       VARCHAR2(10) NOT NULL,"+
	    "FILE_LOCATION     VARCHAR2(250) NOT NULL,"+
	    "TOTAL_FILE_LINES  NUMBER(10) NOT NULL,"+
	    "LINES_IMPORTED    NUMBER(10) NOT NULL,"+
	    "IMPORT_VERSION_ID NUMBER(10) NOT NULL,"+
	    "IMPORT_NAME       VARCHAR2(150) NOT NULL,"+
	    "IMPORT_TIME       TIMESTAMP DEFAULT SYSTIMESTAMP,"+
	    "PRIMARY KEY (NAMESPACE_ID, VERSION_ID, IMPORT_VERSION_ID, IMPORT_NAME))";
	}

	public void setBackupTableQuery() {
		// Uses Oracle's standalone RENAME statement, which takes the old and new table names.
		backupTableQuery = "RENAME DTS_IMPORT_STATUS TO DTS_IMPORT_STATUS_BACKUP";
	}

	public void setRestoreOriginalTable() {
		restoreOriginalTable = "RENAME DTS_IMPORT_STATUS_BACKUP TO DTS_IMPORT_STATUS";
	}

	public void setDuplicateEntryText() {
		// ORA-00001 is Oracle's unique constraint violation, raised when an insert repeats the
		// primary key.
		duplicateEntryText = "ORA-00001";
	}
}
