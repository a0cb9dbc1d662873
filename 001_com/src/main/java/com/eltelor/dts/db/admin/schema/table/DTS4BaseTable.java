/*
 * Base for the per-table classes: building a table runs three statement groups for it in order,
 * PRE_LOAD_TABLE, LOAD_TABLE and POST_LOAD_TABLE, through the inherited processStatements. The
 * constructors only pass through to DTSBaseTable.
 */
package com.eltelor.dts.db.admin.schema.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.Map;

public class DTS4BaseTable extends DTSBaseTable {
	public DTS4BaseTable(Connection targetConn, String targetType,
			DBSystemConfig dbSystem, Map map) throws SQLException {
		super(targetConn, targetType, dbSystem, map);
	}
	public DTS4BaseTable() throws SQLException  {
		super();
	}
    
    

    
    /**
     * The steps run in strict order, and a SQLException from any step skips the steps after it.
     */
    protected void buildTable(String tableName) throws SQLException {
        preLoadTable(tableName);
        loadTable(tableName);
        postLoadTable(tableName);

    }

    private void postLoadTable(String tableName) throws SQLException {
        processStatements("POST_LOAD_TABLE", tableName);
    }

    private void preLoadTable(String tableName) throws SQLException {
        processStatements("PRE_LOAD_TABLE", tableName);
    }

    private void loadTable(String tableName) throws SQLException {
        // The DTS_AUTHORITY match ignores case. For that table only, an integrity-constraint
        // violation during loading is logged and swallowed, so its post-load step still runs;
        // other tables let it propagate.
        if (tableName.equalsIgnoreCase("DTS_AUTHORITY")) {
            try {
                processStatements("LOAD_TABLE", "DTS_AUTHORITY");
            } catch (SQLIntegrityConstraintViolationException e) {
                Categories.data().info("SQLIntegrityConstraintViolationException caught when importing into DTS_AUTHORITY, moving on");
            }
        } else {
            processStatements("LOAD_TABLE", tableName);
        }
    }

	

}
