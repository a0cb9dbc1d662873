/*
 * Sets the four statement fields of the import status table migration for SQL Server: the create
 * statement, the backup and restore renames done through sp_rename, and the duplicate-key message
 * text.
 */
package com.eltelor.dts.db.admin.data.map.migration.handler;

import com.eltelor.dts.db.admin.DBContext;

/**
 * The import status table migration in SQL Server SQL.
 */
public class Sql_MigrationManager extends MigrationManager {

	public Sql_MigrationManager(DBContext inCxt) {
		super(inCxt);
	}

	public void setSchemaQuery() {
		// INT columns here, and a DATETIME IMPORT_TIME that defaults to GETDATE(); the key is the
		// same four columns as on the other databases.
		alterSchemaQuery = "CREATE TABLE DTS_IMPORT_STATUS ("+
	    "NAMESPACE_ID      INT NOT NULL,"+
	    "VERSION_ID        INT NOT NULL,"+
	    "TABLE_NAME        VARCHAR(32) NOT NULL,"+
	    "LOAD_STATUS       VARCHAR(50) NOT NULL,"+
	    "IMPORT_TYPE       VARCHAR(10) NOT NULL,"+
	    "FILE_LOCATION     VARCHAR(250) NOT NULL,"+
	    "TOTAL_FILE_LINES  INT NOT NULL,"+
	    "LINES_IMPORTED    INT NOT NULL,"+
	    "IMPORT_VERSION_ID INT NOT NULL,"+
	    "IMPORT_NAME       VARCHAR(150) NOT NULL,"+
	    "IMPORT_TIME       DATETIME DEFAULT GETDATE(),"+
	    "PRIMARY KEY (NAMESPACE_ID, VERSION_ID, IMPORT_VERSION_ID, IMPORT_NAME))";
	}

	public void setBackupTableQuery() {
		// The system procedure sp_rename is called through EXEC, with the old and new table names
		// as quoted strings.
		backupTableQuery = "EXEC sp_rename 'DTS_IMPORT_STATUS', 'DTS_IMPORT_STATUS_BACKUP'";
	}

	public void setRestoreOriginalTable() {
		restoreOriginalTable = "EXEC sp_rename 'DTS_IMPORT_STATUS_BACKUP', 'DTS_IMPORT_STATUS'";
	}

	public void setDuplicateEntryText() {
		// The opening words of SQL Server's message when an insert repeats the primary key.
		duplicateEntryText = "Violation of PRIMARY KEY constraint";
	}
}
