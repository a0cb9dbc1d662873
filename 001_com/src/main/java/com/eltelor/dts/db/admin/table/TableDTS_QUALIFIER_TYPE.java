/*
 * Declares a DTSBaseTable subclass with only a constructor, so every table operation uses
 * inherited behavior.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;

public class TableDTS_QUALIFIER_TYPE extends DTSBaseTable {

    /**
     * @throws SQLException
     */
    public TableDTS_QUALIFIER_TYPE() throws SQLException {
        super();
    }

}
