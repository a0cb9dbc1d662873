package com.eltelor.dts.db.admin.table;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * DTS_TERM_PROPERTY_ARCHIVE, whose indexes the term build drops and recreates around its bulk
 * inserts.
 */
public class TableDTS_TERM_PROPERTY_ARCHIVE extends DTSBaseTable {

	private static final String TABLE = "DTS_TERM_PROPERTY_ARCHIVE";

	public TableDTS_TERM_PROPERTY_ARCHIVE() throws SQLException {
		super();
	}

	/** Drops the table's indexes (its DROP_INDEX statements). */
	public static void dropIndexAll(String tableName) throws SQLException {
		List list = dao.getStatements(tableName, "DROP_INDEX");
		for (int i = 0; i < list.size(); i++)
			dao.dropIndex(targetConn, (String) list.get(i));
	}

	/** Creates the table's indexes (its CREATE_INDEX statements). */
	public static void createIndex() throws SQLException {
		new TableDTS_TERM_PROPERTY_ARCHIVE().processStatements("CREATE_INDEX", TABLE);
	}
}
