/*
 * On a SQL2K connection, fetches this table's ALTER_TRIGGER statement from dao and executes it on
 * the target connection. For any other connection type createTable does nothing. The constructor
 * adds nothing to DTSBaseTable.
 */
package com.eltelor.dts.db.admin.migrate.from33to34.table;

import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;

/**
 * Alter the trigger. SQL2K only
 *
 */
public class TableDTS_CONCEPT extends DTSBaseTable
{
    public TableDTS_CONCEPT()
        throws SQLException
    {
    }

    @Override
    public void createTable(String tableName) throws SQLException {
        if (SQL.getConnType(targetConn).equals(SQL.SQL2K)) {
            String statement = dao.getStatement(tableName, "ALTER_TRIGGER");
            dao.executeUpdate (targetConn, statement);
        }
    }
}
