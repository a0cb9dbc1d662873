/*
 * On SQL2K targets only, createTable swaps a constraint. It runs this table's DROP_CONSTRAINT
 * statement from dao and then its ADD_CONSTRAINT statement, both against targetConn.
 */
package com.eltelor.dts.db.admin.migrate.from33to34.table;

import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;

/**
 * Drop and re-add the constraint for defining role. SQL2K only
 *
 */
public class TableDTS_DEFINING_ROLE extends DTSBaseTable
{
    public TableDTS_DEFINING_ROLE()
        throws SQLException
    {
    }

    @Override
    public void createTable(String tableName) throws SQLException {
        if (SQL.getConnType(targetConn).equals(SQL.SQL2K)) {
            String statement = dao.getStatement(tableName, "DROP_CONSTRAINT");
            dao.executeUpdate (targetConn, statement);

            // The second statement runs only if the first returned without an exception.
            statement = dao.getStatement(tableName, "ADD_CONSTRAINT");
            dao.executeUpdate (targetConn, statement);
        }
    }
}
