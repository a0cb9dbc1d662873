/*
 * Marks the migrated database as version 3.4. createTable does not create a table. Instead it runs
 * the table's UPDATE statement from dao as a prepared statement, binding the version and product
 * key, then logs success through the data-database log category.
 */
package com.eltelor.dts.db.admin.migrate.from33to34.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/**
 * Update the version number
 *
 */
public class TableELTELOR_VERSION extends DTSBaseTable
{
    /**
     * Product key bound as the second UPDATE parameter; the version is the first.
     */
    private static final String PRODUCT = "dts";

    protected TableELTELOR_VERSION(Connection targetConn, String connType, DBSystemConfig dbSystem, Map propertyMap) throws SQLException
    {
        super(targetConn, connType, dbSystem, propertyMap);
    }

    public TableELTELOR_VERSION()
        throws SQLException
    {
    }

    @Override
    public void createTable(String tableName) throws SQLException {
        insertVersion(tableName);
    }

    /**
     * Update the version of the database.
     *
     */
    private void insertVersion(String tableName) throws SQLException {
        String version = "3.4";
        String statement = dao.getStatement(tableName, "UPDATE");
        // The statement text comes from dao by table name, so its placeholders must match the two
        // bindings below.
        PreparedStatement updateSt = targetConn.prepareStatement(statement);

        try {
            // The binding order must match the placeholders in the UPDATE text: version as
            // parameter 1, product as parameter 2.
            updateSt.setString(1, version);
            updateSt.setString(2, PRODUCT);
            updateSt.executeUpdate();
            // Logged only after executeUpdate returns without throwing.
            Categories.dataDb().info("\n*** Successfully updated ELTELOR_VERSION to " + version);
        } finally {
            if (updateSt != null)
                updateSt.close();
        }
    }
}
