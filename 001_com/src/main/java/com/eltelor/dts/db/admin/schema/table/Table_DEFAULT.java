package com.eltelor.dts.db.admin.schema.table;

import java.sql.SQLException;

/**
 * Builds the listed schema tables that have no Table_ class of their own: BaseTable falls back
 * to this class for them.
 */
public class Table_DEFAULT extends DTS4BaseTable {

	public Table_DEFAULT() throws SQLException {
		super();
	}
}
