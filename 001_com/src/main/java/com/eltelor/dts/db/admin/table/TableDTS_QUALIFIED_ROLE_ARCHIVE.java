/*
 * Declares a DTSBaseTable subclass with only a constructor, so every table operation uses the
 * inherited behavior.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;

public class TableDTS_QUALIFIED_ROLE_ARCHIVE extends DTSBaseTable {

    /**
     * @throws SQLException
     */
    public TableDTS_QUALIFIED_ROLE_ARCHIVE() throws SQLException {
        super();
    }

}
