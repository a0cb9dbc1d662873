/*
 * Defines no migration logic of its own. Both constructors defer to DTSBaseTable, one with
 * connection, type, system config and property map and one with no arguments, so all steps are
 * inherited.
 */
package com.eltelor.dts.db.admin.migrate.from33to34.table;

import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

public class TableDTS_SUBSET_HIERARCHY_DATA extends DTSBaseTable
{
    protected TableDTS_SUBSET_HIERARCHY_DATA(Connection targetConn, String connType, DBSystemConfig dbSystem, Map propertyMap) throws SQLException
    {
        super(targetConn, connType, dbSystem, propertyMap);
    }

    public TableDTS_SUBSET_HIERARCHY_DATA()
        throws SQLException
    {
    }
}
