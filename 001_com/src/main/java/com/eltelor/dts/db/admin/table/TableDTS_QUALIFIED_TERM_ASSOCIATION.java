/*
 * Declares a DTSBaseTable subclass whose only change is that createTable goes through the
 * inherited createTableWithSequence; all other table operations are inherited unchanged.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;

public class TableDTS_QUALIFIED_TERM_ASSOCIATION extends DTSBaseTable {

    /**
     * @throws SQLException
     */
    public TableDTS_QUALIFIED_TERM_ASSOCIATION() throws SQLException {
        super();
    }

    @Override
    public void createTable(String tableName) throws SQLException {
        createTableWithSequence(tableName);
    }
}
