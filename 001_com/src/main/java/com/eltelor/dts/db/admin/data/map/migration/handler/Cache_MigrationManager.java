/*
 * Fills the base class's statement fields for this database: the create statement of
 * DTS_IMPORT_STATUS with its four-column key, the two renames that move the table to a backup and
 * back, and a fragment of the duplicate-key error text.
 */
package com.eltelor.dts.db.admin.data.map.migration.handler;

import com.eltelor.dts.db.admin.DBContext;

/**
 * The import status table migration in Cache SQL.
 */
public class Cache_MigrationManager extends MigrationManager {

	public Cache_MigrationManager(DBContext inCxt) {
		super(inCxt);
	}

	public void setSchemaQuery() {
		// The key joins IMPORT_VERSION_ID and IMPORT_NAME to namespace and version, so one
		// namespace version may hold a row per import name and import version; IMPORT_TIME is the
		// only column an insert may leave out.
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
	    "IMPORT_TIME       TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"+
	    "PRIMARY KEY (NAMESPACE_ID, VERSION_ID, IMPORT_VERSION_ID, IMPORT_NAME))";
	}

	public void setBackupTableQuery() {
		// A rename rather than a copy, so the old rows stay whole under DTS_IMPORT_STATUS_BACKUP
		// and the original name is free for the new table.
		backupTableQuery = "ALTER TABLE DTS_IMPORT_STATUS RENAME DTS_IMPORT_STATUS_BACKUP";
	}

	public void setRestoreOriginalTable() {
		restoreOriginalTable = "ALTER TABLE DTS_IMPORT_STATUS_BACKUP RENAME DTS_IMPORT_STATUS";
	}

	public void setDuplicateEntryText() {
		// A fragment of the message this database gives when an insert repeats a unique or primary
		// key.
		duplicateEntryText = "UNIQUE or PRIMARY KEY";
	}
}
