/*
 * Creates this table during migration by overriding createTable to call the inherited
 * createTableWithSequence. The protected constructor passes the connection, connection type,
 * system config and property map straight to DTSBaseTable. The public constructor uses the base
 * class's no-argument form.
 */
package com.eltelor.dts.db.admin.migrate.from33to34.table;

import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * Create the DTS_SUBSET table together with its sequence
 *
 */
public class TableDTS_SUBSET extends DTSBaseTable
{
    protected TableDTS_SUBSET(Connection targetConn, String connType, DBSystemConfig dbSystem, Map propertyMap) throws SQLException
    {
        super(targetConn, connType, dbSystem, propertyMap);
    }

    public TableDTS_SUBSET()
        throws SQLException
    {
    }

    @Override
    public void createTable(String tableName) throws SQLException {
        // tableName is handed unchanged to the base helper.
        createTableWithSequence(tableName);
    }
}
