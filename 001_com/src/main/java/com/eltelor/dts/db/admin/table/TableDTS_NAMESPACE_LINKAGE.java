/*
 * Declares a DTSBaseTable subclass with no behaviour of its own; one constructor takes no
 * arguments, the other forwards connection, type, configuration and property map to the base.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

public class TableDTS_NAMESPACE_LINKAGE extends DTSBaseTable

{

    protected TableDTS_NAMESPACE_LINKAGE (Connection targetConn, String connType, DBSystemConfig targetDB, Map propertyMap)
	throws SQLException
    {
        super (targetConn, connType, targetDB, propertyMap);
    }

    public TableDTS_NAMESPACE_LINKAGE  ()
        throws SQLException
    {
    }
}
