/*
 * Builds this table and its sequence by routing createTable to the inherited
 * createTableWithSequence. The protected constructor hands connection, connection type, system
 * config and property map to DTSBaseTable. The no-argument constructor relies on the base
 * defaults.
 */
package com.eltelor.dts.db.admin.migrate.from33to34.table;

import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * Create the DTS_SUBSET_HIERARCHY table together with its sequence
 *
 */
public class TableDTS_SUBSET_HIERARCHY extends DTSBaseTable
{
    protected TableDTS_SUBSET_HIERARCHY(Connection targetConn, String connType, DBSystemConfig dbSystem, Map propertyMap) throws SQLException
    {
        super(targetConn, connType, dbSystem, propertyMap);
    }

    public TableDTS_SUBSET_HIERARCHY()
        throws SQLException
    {
    }

    @Override
    public void createTable(String tableName) throws SQLException {
        // tableName is passed through as given.
        createTableWithSequence(tableName);
    }
}
