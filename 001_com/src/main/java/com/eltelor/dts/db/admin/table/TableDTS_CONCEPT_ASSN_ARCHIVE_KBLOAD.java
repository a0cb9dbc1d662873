/*
 * Copies concept associations from the source table named by the "SELECT" statement into
 * DTS_CONCEPT_ASSN_ARCHIVE in the target database. Source integer ids are translated to target
 * GIDs through the inherited concept and association maps. buildTable resets the shared duplicate
 * set and the conAssoIIDMap, then leaves the table empty when dl_con_assn is absent from the
 * source. Otherwise it may take constraints and indexes off around copyTable and resyncs sequences
 * afterwards. processResult maps one source row onto the insert. It skips repeated
 * concept/association/value triples and records the new association_iid under the source
 * con_assn_id.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TableDTS_CONCEPT_ASSN_ARCHIVE_KBLOAD extends DTSBaseTable {

	private long targetGID;
	/**
	 * Holds "conXassnXvalue" keys of rows already inserted during the current build; recreated at
	 * the start of each buildTable.
	 */
	private Set duplicateConAssn;
	private boolean first = true;

	public TableDTS_CONCEPT_ASSN_ARCHIVE_KBLOAD() throws SQLException {
	}

	/**
	 * Creates the three single-column indexes on the archive table, one each for the association
	 * GID, from-concept GID and to-concept GID; the drop flag is handed to SQL.createIndex
	 * unchanged.
	 */
	protected void createIndex(boolean drop) throws SQLException {
		SQL.createIndex(
			targetConn,
			"CON_ASSN_ARCH_ASSO_GID_IDX",
			"DTS_CONCEPT_ASSN_ARCHIVE(ASSOCIATION_GID)",
			drop);
		SQL.createIndex(
			targetConn,
			"CON_ASSN_ARCH_FROM_CON_IDX",
			"DTS_CONCEPT_ASSN_ARCHIVE(FROM_CONCEPT_GID)",
			drop);
		SQL.createIndex(
			targetConn,
			"CON_ASSN_ARCH_TO_CON_IDX",
			"DTS_CONCEPT_ASSN_ARCHIVE(TO_CONCEPT_GID)",
			drop);
	}

	/**
	 * Drops whatever indexes the DAO statements DROP_TABLE_INDEX1 to 3 name for this table, in
	 * that order.
	 */
	protected void dropIndex(String tableName) throws SQLException {
		String statement = dao.getStatement(tableName, "DROP_TABLE_INDEX1");
		dao.dropIndex(targetConn, statement);
		statement = dao.getStatement(tableName, "DROP_TABLE_INDEX2");
		dao.dropIndex(targetConn, statement);
		statement = dao.getStatement(tableName, "DROP_TABLE_INDEX3");
		dao.dropIndex(targetConn, statement);
	}

	protected void buildTable(String tableName) throws SQLException {

		// The tableName argument is ignored; the fixed name set here is what the constraint, index
		// and identifier calls below use.
		this.tableName = "DTS_CONCEPT_ASSN_ARCHIVE";

		String selectStat =
			sourceDAO.getStatement("DTS_CONCEPT_ASSN_ARCHIVE", "SELECT");
		String insertStat =
			dao.getStatement("DTS_CONCEPT_ASSN_ARCHIVE", "INSERT");

		// Both collections are rebuilt here so duplicate keys and id mappings from an earlier
		// build cannot suppress or pollute rows in this one.
		duplicateConAssn = new HashSet();

		conAssoIIDMap = new HashMap(101);

		// if dl_con_assn doesn't exist then don't build table
		//
		if (!SQL.checkTableExists(sourceConn, "dl_con_assn"))
			return;

		// Asks the base class whether constraints and indexes should be removed for this load,
		// judged from the source dl_con_assn table and the target table.
		boolean dropConstraintsIndexes =
			getDropConstraintsIndexes(
				"dl_con_assn",
				this.tableName,
				sourceConn,
				targetConn);

		if (dropConstraintsIndexes) {
			enableConstraints(this.tableName, targetConn, false);
			dropIndex(this.tableName);
		}

		// Constraints and indexes are off during the copy only when they were dropped above; they
		// are restored right after, also when the copy throws.
		try {
		copyTable(this.tableName, sourceConn, selectStat, targetConn, insertStat);
		} finally {
		if (dropConstraintsIndexes) {
			enableConstraints(this.tableName, targetConn, true);
			createIndex(false);
		}
		}

		synchAllSequences();
	}

	protected void processResult(ResultSet sourceRs, PreparedStatement targetSt)
		throws SQLException {

		try {
			// source table
			int con_assn_id = sourceRs.getInt(1);
			int con_gid = sourceRs.getInt(2);
			int assn_gid = sourceRs.getInt(3);
			int value_gid = sourceRs.getInt(4);

			// copy data to target table
			String ConAssn =
				Integer.toString(con_gid)
					+ "x"
					+ Integer.toString(assn_gid)
					+ "x"
					+ Integer.toString(value_gid);
			// A row with con 5, assn 7, value 9 gives the key "5x7x9"; a later row with the same
			// key is only logged and skipped, so it uses no identifiers and gets no conAssoIIDMap
			// entry.
			if (duplicateConAssn.contains(ConAssn)) {
				Categories.data().info(
					"Duplicate concept association found for CON_ASSN_ID="
						+ con_assn_id
						+ ";Record is not loaded for CON_ASSN_ID="
						+ con_assn_id);

				logDuplicateDebug(this.tableName + " " + ConAssn);
				return;
			}
			duplicateConAssn.add(ConAssn);

			// Two distinct identifiers are taken from the same namespace: one for the archive row
			// itself and one for the association it records.
			long iid =
				getGlobalUniqueInstanceIdentifier(nameSpaceId, this.tableName);
			long association_iid =
				getGlobalUniqueInstanceIdentifier(nameSpaceId, this.tableName);
			// A source id missing from a map makes get return null, and unboxing it throws
			// NullPointerException, which the catch below turns into an SQLException.
			long from_concept_gid = ((Long) conceptGIDMap.get(new Integer(con_gid))).longValue();
			long association_gid = ((Long) associationGIDMap.get(new Integer(assn_gid))).longValue();
			long to_concept_gid = ((Long) conceptGIDMap.get(new Integer(value_gid))).longValue();

			// The order of parameters must match the column order of the DAO's INSERT statement
			// for DTS_CONCEPT_ASSN_ARCHIVE.
			targetSt.setLong(1, iid);
			targetSt.setLong(2, versionGId);
			targetSt.setLong(3, getNotRetiredVersionGID());
			targetSt.setLong(4, association_iid);
			targetSt.setLong(5, from_concept_gid);
			targetSt.setLong(6, association_gid);
			targetSt.setLong(7, to_concept_gid);

			targetSt.executeUpdate();

			// Only inserted rows are recorded, keyed by the source con_assn_id, so later lookups
			// find the association_iid that was actually written.
			conAssoIIDMap.put(new Integer(con_assn_id), new Long(association_iid));

			return;

		} catch (Exception e) {
			// general failure
			Categories.data().error("Unable to copy data", e);
			// throw a new exception with the underlying message
			// so that it may be displayed to the user.
			throw new SQLException("unable to copy data " + e.getMessage());
		}
	}

}
