package com.eltelor.dts.db.admin.table;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Links concepts to their terms in DTS_SYNONYM_CLASS_ARCHIVE: one row per concept and term, of
 * the synonym association type (map keys asscGID, CONCEPT_GID, TERM_GID, PREFERRED_TERM_FLAG,
 * versionId, namespaceId).
 */
public class TableDTS_SYNONYM_CLASS_ARCHIVE extends DTSBaseTable {

	private static final String TABLE = "DTS_SYNONYM_CLASS_ARCHIVE";

	public TableDTS_SYNONYM_CLASS_ARCHIVE() throws SQLException {
		super();
		tableName = TABLE;
	}

	PreparedStatement getInsertStatement() throws SQLException {
		return getInsertStatement(targetConn, dao.getStatement(tableName, "INSERT"));
	}

	/** Parameter order of the INSERT: iid, version in, version out, concept, association type, term, preferred flag. */
	protected void buildTable(PreparedStatement insertSt, Map map) throws SQLException {
		int namespaceId = ((Integer) map.get("namespaceId")).intValue();
		insertSt.setLong(1, getGlobalUniqueInstanceIdentifier(namespaceId, tableName));
		insertSt.setLong(2, ((Long) map.get("versionId")).longValue());
		insertSt.setLong(3, getNotRetiredVersionGID(namespaceId));
		insertSt.setLong(4, ((Long) map.get("CONCEPT_GID")).longValue());
		insertSt.setLong(5, ((Long) map.get("asscGID")).longValue());
		insertSt.setLong(6, ((Long) map.get("TERM_GID")).longValue());
		insertSt.setString(7, (String) map.get("PREFERRED_TERM_FLAG"));
		insertSt.executeUpdate();
	}

	/** Drops the table's indexes (its DROP_INDEX statements). */
	public static void dropIndexAll(String tableName) throws SQLException {
		List list = dao.getStatements(tableName, "DROP_INDEX");
		for (int i = 0; i < list.size(); i++)
			dao.dropIndex(targetConn, (String) list.get(i));
	}

	/** Creates the table's indexes (its CREATE_INDEX statements). */
	public static void createIndex() throws SQLException {
		new TableDTS_SYNONYM_CLASS_ARCHIVE().processStatements("CREATE_INDEX", TABLE);
	}
}
