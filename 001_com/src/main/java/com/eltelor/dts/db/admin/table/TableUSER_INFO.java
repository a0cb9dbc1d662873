/*
 * Declares a table migration class that adds nothing to `DTSBaseTable`.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;

public class TableUSER_INFO extends DTSBaseTable {
    public TableUSER_INFO() throws SQLException {
        super();
    }
}
