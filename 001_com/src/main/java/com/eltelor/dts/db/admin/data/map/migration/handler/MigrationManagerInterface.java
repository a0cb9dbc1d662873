/*
 * Operations a migration driver calls in turn: checking whether migration is needed, backing up
 * the table, recreating the schema and copying rows, then committing or rolling back, recording
 * map imports and rewriting incomplete rows; the setters prepare query text.
 */
package com.eltelor.dts.db.admin.data.map.migration.handler;

import java.sql.SQLException;
import java.text.ParseException;

public interface MigrationManagerInterface {

	public void setSchemaQuery();
	public void setMigrationNecessaryQuery();
	public void setPopulateAlteredTableQuery();
	public boolean isMigrationNecessary();
	public boolean backupTable() throws SQLException;
	public boolean removeBackupTable() throws SQLException;
	public boolean updateSchema() throws SQLException;
	public boolean populateAlteredTable() throws SQLException, ParseException;
	public void doCommitNow() throws SQLException;
	public void rollback();
	public void setDuplicateEntryText();
	public void updateDTSImportStatus(MigrationWorker mw) throws SQLException, ParseException;
	public void migrateIncompleteRows() throws SQLException, ParseException;

}
