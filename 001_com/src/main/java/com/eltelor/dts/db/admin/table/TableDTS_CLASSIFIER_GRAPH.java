/*
 * Table object for DTS_CLASSIFIER_GRAPH with no behavior of its own. Both constructors pass
 * straight to DTSBaseTable: one hands over a connection, connection type, system config and
 * property map, the other nothing.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * <code>DTS_CLASSIFIER_GRAPH</code> table object
 */
public class TableDTS_CLASSIFIER_GRAPH extends DTSBaseTable
{
	protected TableDTS_CLASSIFIER_GRAPH ( Connection targetConn, String connType, DBSystemConfig dbSystem, Map propertyMap ) throws SQLException
	{
		super(targetConn, connType, dbSystem, propertyMap);
	}

    /**
     * Construct
     */
    public TableDTS_CLASSIFIER_GRAPH() throws SQLException
	{
        super();
    }
    
    
}
