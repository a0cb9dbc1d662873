/*
 * On SQL2K targets, replaces a constraint by running the table's DROP_CONSTRAINT statement and
 * then its ADD_CONSTRAINT statement, both looked up by table name through dao. Other database
 * types are left unchanged.
 */
package com.eltelor.dts.db.admin.migrate.from33to34.table;

import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;

/**
 * Drop and re-add the constraint for complete role concept. SQL2K only
 *
 */
public class TableDTS_COMPLETE_ROLE_CON extends DTSBaseTable
{
    public TableDTS_COMPLETE_ROLE_CON()
        throws SQLException
    {
    }

    @Override
    public void createTable(String tableName) throws SQLException {
        if (SQL.getConnType(targetConn).equals(SQL.SQL2K)) {
            String statement = dao.getStatement(tableName, "DROP_CONSTRAINT");
            dao.executeUpdate (targetConn, statement);

            // If the drop throws, this add never runs.
            statement = dao.getStatement(tableName, "ADD_CONSTRAINT");
            dao.executeUpdate (targetConn, statement);
        }
    }
}
