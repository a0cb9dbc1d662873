/*
 * Drops and re-adds a constraint on this table, but only when the target connection is SQL2K. Both
 * statements are fetched from dao by table name and run one after the other on targetConn.
 */
package com.eltelor.dts.db.admin.migrate.from33to34.table;

import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;

/**
 * Drop and re-add the constraint for concept association. SQL2K only
 *
 */
public class TableDTS_CONCEPT_ASSOCIATION extends DTSBaseTable
{
    public TableDTS_CONCEPT_ASSOCIATION()
        throws SQLException
    {
    }

    @Override
    public void createTable(String tableName) throws SQLException {
        if (SQL.getConnType(targetConn).equals(SQL.SQL2K)) {
            String statement = dao.getStatement(tableName, "DROP_CONSTRAINT");
            dao.executeUpdate (targetConn, statement);

            // The add step depends on the drop having completed without throwing.
            statement = dao.getStatement(tableName, "ADD_CONSTRAINT");
            dao.executeUpdate (targetConn, statement);
        }
    }
}
