/*
 * Fills DTS_QUALIFIED_TERM_PROPERTY from DTS_QUAL_TERM_PROP_ARCHIVE on the target connection,
 * keeping only qualifiers whose gid lies inside the current namespace's gid range. isOKToBuild
 * admits only namespaces of type "O". buildTable does nothing unless the static
 * TableDTS_TERM_ARCHIVE.synonymList has entries, so that list's contents decide whether any rows
 * are copied. When it proceeds, the index is dropped, the rows are copied with a fresh
 * property-qualifier iid for each, and the index is recreated. The table itself is created through
 * the sequence-based create.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.GidGenerator;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TableDTS_QUALIFIED_TERM_PROPERTY extends DTSBaseTable {

    /**
     * @throws SQLException
     */
    public TableDTS_QUALIFIED_TERM_PROPERTY() throws SQLException {
        super();
    }

    @Override
    public void createTable(String tableName) throws SQLException {
        createTableWithSequence(tableName);
    }

    /**
     * 
     * @see com.eltelor.dts.db.admin.DTSBaseTable#isOKToBuild(java.lang.String)
     */
    protected boolean isOKToBuild(String tableName) throws SQLException {

        // only built for namespaces of type "O"

        if (!namespaceType.equalsIgnoreCase("O")) {
            return false;
        }
        else
            return true;

    }

    protected void buildTable(String tableName) throws SQLException {

        this.tableName = tableName;

        // drop the index, copy the rows, then recreate the index

        int len = TableDTS_TERM_ARCHIVE.synonymList.size();

        if (len > 0) {
            dropIndex(tableName);
            // only select qualifiers within the namespace's GID range

            long[] range = GidGenerator.getNamespaceMaxAndMinGID(nameSpaceId, localNamespaceFlag);
            // range[0] is used as the lower and range[1] as the upper bound, and both are
            // inclusive in the SQL: for a range of 1000 to 1999, gids 1000 and 1999 are both
            // copied.
            long minGid = range[0];
            long maxGid = range[1];

            String selectStat =
                "select ARCHIVE_IID, TERM_PROPERTY_IID, QUALIFIER_GID, QUALIFIER_VALUE "
                    + " from DTS_QUAL_TERM_PROP_ARCHIVE "
                    + " where (QUALIFIER_GID >= "
                    + minGid
                    + ") AND "
                    + "(QUALIFIER_GID <= "
                    + maxGid
                    + ")";
            // The explicit column list makes the insert independent of the table's column order;
            // the archive row's own iid is kept as CUR_ARCHIVE_IID.
            String insertStat =
                "insert into DTS_QUALIFIED_TERM_PROPERTY "
                    + " (PROPERTY_QUALIFIER_IID, TERM_PROPERTY_IID, QUALIFIER_GID, QUALIFIER_VALUE, "
                    + "CUR_ARCHIVE_IID) values (?,?,?,?,?)";

            // Rows are read and written on the same connection, and the insert always targets
            // DTS_QUALIFIED_TERM_PROPERTY whatever tableName holds.
            copyTable(tableName, targetConn, selectStat, targetConn, insertStat);
            // Reached only when copyTable returns normally; an exception leaves the index dropped.
            createIndex(false);

        }
    }
    /**
     * @see com.eltelor.dts.db.admin.DTSBaseTable#processResult(java.sql.ResultSet, java.sql.PreparedStatement)
     */
    protected void processResult(ResultSet sourceRs, PreparedStatement targetSt) throws SQLException {

        try {
            long archive_iid = sourceRs.getLong(1);
            long tp_iid = sourceRs.getLong(2);
            long qualifier_gid = sourceRs.getLong(3);
            String qualifier_value = sourceRs.getString(4);

            // Each copied row gets a new identifier from the namespace and table name, and the
            // archive iid is kept separately in parameter 5.
            long pq_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);

            targetSt.setLong(1, pq_iid);
            targetSt.setLong(2, tp_iid);
            targetSt.setLong(3, qualifier_gid);
            targetSt.setString(4, qualifier_value);
            targetSt.setLong(5, archive_iid);

            targetSt.executeUpdate();

        } catch (Exception e) {
            // Any exception is logged with its stack trace and rethrown as an SQLException that
            // keeps only the message.
            Categories.data().error("Unable to copy data", e);
            throw new SQLException("unable to copy data " + e.getMessage());
        }

    }

}
