/*
 * Modifies a constraint on SQL2K databases only. createTable fetches the table's DROP_CONSTRAINT
 * statement from dao and runs it, then does the same with ADD_CONSTRAINT. Any other connection
 * type is left untouched.
 */
package com.eltelor.dts.db.admin.migrate.from33to34.table;

import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;

/**
 * Modify the constraint. SQL2K only.
 *
 */
public class TableDTS_SYNONYM_CLASS extends DTSBaseTable
{
    public TableDTS_SYNONYM_CLASS()
        throws SQLException
    {
    }

    @Override
    public void createTable(String tableName) throws SQLException {
        if (SQL.getConnType(targetConn).equals(SQL.SQL2K)) {
            String statement = dao.getStatement(tableName, "DROP_CONSTRAINT");
            dao.executeUpdate (targetConn, statement);

            // Runs only if the drop returned normally.
            statement = dao.getStatement(tableName, "ADD_CONSTRAINT");
            dao.executeUpdate (targetConn, statement);
        }
    }
}
