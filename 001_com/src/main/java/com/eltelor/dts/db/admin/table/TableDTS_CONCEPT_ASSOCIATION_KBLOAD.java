/*
 * Fills DTS_CONCEPT_ASSOCIATION from the rows of DTS_CONCEPT_ASSN_ARCHIVE that the current version
 * added, reading and writing through the target connection. Nothing is built when the source lacks
 * dl_con_assn. buildTable decides from that source table whether to drop constraints and indexes,
 * runs the copy and restores them in a finally block. processResult moves the archive iid from
 * first column to last.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TableDTS_CONCEPT_ASSOCIATION_KBLOAD extends DTSBaseTable {

	public TableDTS_CONCEPT_ASSOCIATION_KBLOAD() throws SQLException {
	}

	/**
	 * Creates the three indexes on association GID, from-concept GID and to-concept GID, unless
	 * constraints are to be skipped.
	 */
	protected void createIndex(boolean drop) throws SQLException {

		// if the user requested that indexes not be created
		// then return immediately
		//
		if (skipConstraints())
			return;

		SQL.createIndex(targetConn, "con_assn_asso_gid_idx", "DTS_CONCEPT_ASSOCIATION(ASSOCIATION_GID)", drop);
		SQL.createIndex(targetConn, "con_assn_from_con_idx", "DTS_CONCEPT_ASSOCIATION(FROM_CONCEPT_GID)", drop);
		SQL.createIndex(targetConn, "con_assn_to_con_idx", "DTS_CONCEPT_ASSOCIATION(TO_CONCEPT_GID)", drop);
	}

	protected void dropIndex(String tableName) throws SQLException {
		// if the user requested that indexes not be created
		// then return immediately
		//
		if (skipConstraints())
			return;

		String statement = dao.getStatement(tableName, "DROP_ASSO_GID_INDEX");
		dao.dropIndex(targetConn, statement);
		statement = dao.getStatement(tableName, "DROP_FROM_CON_INDEX");
		dao.dropIndex(targetConn, statement);
		statement = dao.getStatement(tableName, "DROP_TO_CON_INDEX");
		dao.dropIndex(targetConn, statement);
	}

	protected void buildTable(String tableName) throws SQLException {

		// The tableName argument is ignored in favour of this fixed name.
		this.tableName = "DTS_CONCEPT_ASSOCIATION";

		String selectStat =
			"select archive_iid, association_iid, from_concept_gid, association_gid, to_concept_gid from dts_concept_assn_archive where ";
		// Limits the copy to archive rows whose version_in is this load's versionGId.
		selectStat = selectStat + " version_in = " + versionGId;

		// The insert names no columns, so the parameter order in processResult must follow the
		// table's own column order.
		String insertStat = "insert into DTS_CONCEPT_ASSOCIATION values (?,?,?,?,?)";

		// if dl_con_assn doesn't exist then don't build table
		//
		if (!SQL.checkTableExists(sourceConn, "dl_con_assn"))
			return;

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

		// When constraints and indexes were taken off, they are restored whether or not the copy
		// throws.
		try {
		copyTable(this.tableName, targetConn, selectStat, targetConn, insertStat);
		} finally {
		if (dropConstraintsIndexes) {
			enableConstraints(this.tableName, targetConn, true);
			createIndex(false);
		}
		}
	}

	protected void processResult(ResultSet sourceRs, PreparedStatement targetSt)
		throws SQLException {

		try {
			// source table
			long archive_iid = sourceRs.getLong(1);
			long association_iid = sourceRs.getLong(2);
			long from_concept_gid = sourceRs.getLong(3);
			long association_gid = sourceRs.getLong(4);
			long to_concept_gid = sourceRs.getLong(5);

			targetSt.setLong(1, association_iid);
			targetSt.setLong(2, from_concept_gid);
			targetSt.setLong(3, association_gid);
			targetSt.setLong(4, to_concept_gid);
			targetSt.setLong(5, archive_iid);

			targetSt.executeUpdate();

		} catch (Exception e) {
			// general failure
			Categories.data().error("Unable to copy data", e);
			// throw a new exception with the underlying message
			// so that it may be displayed to the user.
			throw new SQLException("unable to copy data " + e.getMessage());
		}
	}
}
