/*
 * Copies the qualifier-type rows of the current namespace and version from
 * dts_qualifier_type_archive into DTS_QUALIFIER_TYPE, reading and writing through targetConn.
 * buildTable fixes the target name, builds a filtered select and a positional insert, and hands
 * both to the inherited copyTable. processResult binds one six-column row to the insert's seven
 * parameters, adding the namespace id itself.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TableDTS_QUALIFIER_TYPE_KBLOAD extends DTSBaseTable {

    /**
     * @throws SQLException
     */
    public TableDTS_QUALIFIER_TYPE_KBLOAD() throws SQLException {
        super();
    }
    /**
     * @see com.eltelor.dts.db.admin.DTSBaseTable#buildTable(java.lang.String)
     */
    protected void buildTable(String tableName) throws SQLException {

        // The tableName argument is ignored; the target is always DTS_QUALIFIER_TYPE.
        this.tableName = "DTS_QUALIFIER_TYPE";

        String selectStat =
            "select archive_iid, type_gid, id, code, name, qualifies  from dts_qualifier_type_archive"
                + " where namespace_id = "
                + nameSpaceId;

        // only pick up the rows of the current version
        selectStat += " and version_in = " + versionGId;

        // Without a column list, the seven placeholders must match the table's column order: gid,
        // id, code, name, namespace, qualifies, archive iid.
        String insertStat = "insert into DTS_QUALIFIER_TYPE values (?,?,?,?,?,?,?)";

        copyTable(this.tableName, targetConn, selectStat, targetConn, insertStat);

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
            String qualifies = sourceRs.getString(6);
            
            targetSt.setLong(1, def_gid);
            targetSt.setInt(2, id);
            targetSt.setString(3, code);
            targetSt.setString(4, name);
            // The namespace is taken from nameSpaceId rather than from the row, which matches
            // because the select filters on that same id.
            targetSt.setInt(5, nameSpaceId);
            targetSt.setString(6, qualifies);
            targetSt.setLong(7, archive_iid);

            targetSt.executeUpdate();

        } catch (Exception e) {
            // Failures are logged and rethrown as an SQLException with only the message.
            Categories.data().error("Unable to copy data", e);
            throw new SQLException("unable to copy data " + e.getMessage());
        }

    }



}
