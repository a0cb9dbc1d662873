/*
 * Copies the property-type rows of one namespace and of the current version from
 * dts_property_type_archive into the table named by the caller, reading and writing through
 * targetConn. buildTable assembles a filtered select and a positional insert and passes both to
 * the inherited copyTable. processResult takes one selected row in the select's column order and
 * binds it to the insert's nine parameters.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TableDTS_PROPERTY_TYPE extends DTSBaseTable {

    public TableDTS_PROPERTY_TYPE() throws SQLException {
        super();
    }

    /**
     * @see com.eltelor.dts.db.admin.DTSBaseTable#buildTable(java.lang.String)
     */
    protected void buildTable(String tableName) throws SQLException {
      
        this.tableName = tableName;
        
        // nameSpaceId and versionGId are pasted in as numbers, and the eight selected columns fix
        // the positions processResult reads.
        String selectStat =
            "select archive_iid, type_gid, id, code, name, value_size, contains_index, attaches_to from dts_property_type_archive"
                + " where namespace_id = "
                + nameSpaceId;

        // only pick up the rows of the current version
        selectStat += " and version_in = " + versionGId;

        // With no column list, the nine placeholders must follow the target table's own column
        // order.
        String insertStat = "insert into " + tableName + " values (?,?,?,?,?,?,?,?,?)";

        copyTable(tableName, targetConn, selectStat, targetConn, insertStat);

    }

    /**
     * @see com.eltelor.dts.db.admin.DTSBaseTable#processResult(java.sql.ResultSet, java.sql.PreparedStatement)
     */
    protected void processResult(ResultSet sourceRs, PreparedStatement targetSt) throws SQLException {

        try {
            long archive_iid = sourceRs.getLong(1);
            long def_gid = sourceRs.getLong(2);
            int id = sourceRs.getInt(3);
            String code = sourceRs.getString(4);
            String name = sourceRs.getString(5);
            String value_size = sourceRs.getString(6);
            String contains_index = sourceRs.getString(7);
            String attaches_to = sourceRs.getString(8);

            // Select and insert orders differ: archive_iid moves from first to ninth, the
            // namespace comes from nameSpaceId at 5, and attaches_to (column 8) is bound before
            // contains_index (column 7).
            targetSt.setLong(1, def_gid);
            targetSt.setInt(2, id);
            targetSt.setString(3, code);
            targetSt.setString(4, name);
            targetSt.setInt(5, nameSpaceId);
            targetSt.setString(6, value_size);
            targetSt.setString(7, attaches_to);
            targetSt.setString(8, contains_index);
            targetSt.setLong(9, archive_iid);

            targetSt.executeUpdate();

        } catch (Exception e) {
            Categories.data().error("Unable to copy data", e);
            // Any exception, runtime ones included, is logged with its stack trace and rethrown as
            // an SQLException that keeps only the message, not the cause.
            throw new SQLException("unable to copy data " + e.getMessage());
        }

    }

}
