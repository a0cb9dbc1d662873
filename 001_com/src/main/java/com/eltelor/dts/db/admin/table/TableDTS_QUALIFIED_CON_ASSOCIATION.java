/*
 * Copies the mapping qualifiers from the qualifier archive into the table named by the caller with
 * one INSERT ... SELECT on the target connection, then commits. Each archive row's ARCHIVE_IID
 * becomes the copy's CUR_ARCHIVE_IID.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/**
 * Copies the mapping qualifiers just archived (map keys qualGid, versionId; archive rows from
 * TableDTS_CONCEPT_ASSN_ARCHIVE.startingIID on) into the current DTS_QUALIFIED_CON_ASSOCIATION.
 */
public class TableDTS_QUALIFIED_CON_ASSOCIATION extends DTSBaseTable {

	public TableDTS_QUALIFIED_CON_ASSOCIATION() throws SQLException {
		super();
	}

	protected void buildTable(String tableName, Map map) throws SQLException {
		PreparedStatement ps = targetConn.prepareStatement("insert into " + tableName
				+ " (QUALIFIER_IID, ASSOCIATION_IID, QUALIFIER_GID, VALUE, CUR_ARCHIVE_IID)"
				+ " select QUALIFIER_IID, ASSOCIATION_IID, QUALIFIER_GID, VALUE, ARCHIVE_IID"
				+ " from DTS_QUALIFIED_CON_ASSN_ARCHIVE where version_in = ? and qualifier_gid = ? and archive_iid >= ?");
		try {
			// The map values must be Long objects. A missing key or an Integer throws before any
			// row is written.
			ps.setLong(1, ((Long) map.get("versionId")).longValue());
			ps.setLong(2, ((Long) map.get("qualGid")).longValue());
			// The static field is read at call time. Archive rows below its value are left out,
			// whatever their version.
			ps.setLong(3, TableDTS_CONCEPT_ASSN_ARCHIVE.startingIID);
			ps.executeUpdate();
		} finally {
			// The statement is closed even when the insert fails. An exception skips the commit
			// below, so nothing is committed on failure.
			ps.close();
		}
		targetConn.commit();
	}
}
