/*
 * Replaces a constraint during migration, on SQL2K connections only. createTable does not create a
 * table here. It looks up this table's DROP_CONSTRAINT and ADD_CONSTRAINT statements through dao
 * and runs them in that order on the target connection.
 */
package com.eltelor.dts.db.admin.migrate.from33to34.table;

import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;

/**
 * Drop and re-add the constraint for big concept property. SQL2K only
 *
 */
public class TableDTS_BIG_CONCEPT_PROPERTY extends DTSBaseTable
{
    public TableDTS_BIG_CONCEPT_PROPERTY()
        throws SQLException
    {
    }

    @Override
    public void createTable(String tableName) throws SQLException {
        if (SQL.getConnType(targetConn).equals(SQL.SQL2K)) {
            String statement = dao.getStatement(tableName, "DROP_CONSTRAINT");
            dao.executeUpdate (targetConn, statement);

            // The add runs only if the drop returned normally.
            statement = dao.getStatement(tableName, "ADD_CONSTRAINT");
            dao.executeUpdate (targetConn, statement);
        }
    }
}
