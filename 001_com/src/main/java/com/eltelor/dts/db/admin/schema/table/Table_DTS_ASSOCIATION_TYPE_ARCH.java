/*
 * Loader for DTS_ASSOCIATION_TYPE_ARCH that adds no behaviour; building it runs DTS4BaseTable's
 * pre-load, load and post-load statement groups.
 */
package com.eltelor.dts.db.admin.schema.table;

import com.eltelor.common.util.db.DBSystemConfig;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

public class Table_DTS_ASSOCIATION_TYPE_ARCH extends DTS4BaseTable 
{

	protected Table_DTS_ASSOCIATION_TYPE_ARCH(Connection targetConn, String targetType,
			DBSystemConfig dbSystem, Map map) throws SQLException {
		super(targetConn, targetType, dbSystem, map);
	}
	public Table_DTS_ASSOCIATION_TYPE_ARCH() throws SQLException  {
		super();
	}

}
