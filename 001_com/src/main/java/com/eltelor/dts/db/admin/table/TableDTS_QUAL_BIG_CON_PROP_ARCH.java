/*
 * Loads qualifier rows for "real long" concept properties from the source database's
 * dl_qual_real_long_prop into DTS_QUAL_BIG_CON_PROP_ARCH on the target, using DAO-supplied SELECT
 * and INSERT statements. Each row's property id is translated through the inherited
 * bigConPropIIDMap and its qualifier gid through qualifierGIDMap, so both maps must be filled
 * before buildTable runs. Constraints may be disabled for the copy and are re-enabled in a finally
 * block; no index is dropped here. After a successful copy bigConPropIIDMap is cleared.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TableDTS_QUAL_BIG_CON_PROP_ARCH extends DTSBaseTable {
    private long targetGID;

    public TableDTS_QUAL_BIG_CON_PROP_ARCH() throws SQLException {
        super();
    }

    
    /**
     * @see com.eltelor.dts.db.admin.DTSBaseTable#buildTable(java.lang.String)
     */
    protected void buildTable(String tableName) throws SQLException {
        // The tableName argument is ignored; this loader always writes DTS_QUAL_BIG_CON_PROP_ARCH.
        this.tableName = "DTS_QUAL_BIG_CON_PROP_ARCH";

        String selectStat = sourceDAO.getStatement("DTS_QUAL_BIG_CON_PROP_ARCH","SELECT");
        
        String insertStat = dao.getStatement("DTS_QUAL_BIG_CON_PROP_ARCH","INSERT");
        
        //check whether table exists or not
        if (!SQL.checkTableExists(sourceConn,"dl_qual_real_long_prop"))
            return;
  
        //Check table state
        boolean dropConstraintsIndexes = getDropConstraintsIndexes("dl_qual_real_long_prop",this.tableName,sourceConn,targetConn);
        if (dropConstraintsIndexes)
            enableConstraints(this.tableName, targetConn,false);
        // If copyTable throws, the clear below is skipped and bigConPropIIDMap keeps its entries.
        try {
        copyTable(this.tableName, sourceConn, selectStat, targetConn, insertStat);
        
        //Clear CONCEPT_PROPERTY_IID cache
        if (bigConPropIIDMap != null)
            bigConPropIIDMap.clear();
        } finally {
        // Constraints come back also when copyTable throws. bigConPropIIDMap is already cleared by
        // then, so its entries are not available afterwards.
        if (dropConstraintsIndexes)
            enableConstraints(this.tableName, targetConn,true);
        }
    }
    /**
     * @see com.eltelor.dts.db.admin.DTSBaseTable#processResult(java.sql.ResultSet, java.sql.PreparedStatement)
     */
    protected void processResult(ResultSet sourceRs, PreparedStatement targetSt) throws SQLException {
        try {
            int con_real_long_prop_id = sourceRs.getInt(1);
            int qual_gid = sourceRs.getInt(2);
            String value = sourceRs.getString(3);
            
            // Two new identifiers are drawn for every row, one for the row and one for the
            // property qualifier.
            long iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
            long property_qualifier_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
            
            // There is no null check: an id absent from either map makes longValue throw
            // NullPointerException, which the catch below turns into an SQLException instead of
            // skipping the row.
            long concept_property_iid = ((Long)bigConPropIIDMap.get(new Integer(con_real_long_prop_id))).longValue();
            long qualifier_gid = ((Long)qualifierGIDMap.get(new Integer(qual_gid))).longValue();
            
            // Parameters go in this order: row iid, versionGId, getNotRetiredVersionGID(),
            // property-qualifier iid, translated property iid, translated qualifier gid, value.
            targetSt.setLong(1, iid);
            targetSt.setLong(2, versionGId);
            targetSt.setLong(3, getNotRetiredVersionGID());
            targetSt.setLong(4, property_qualifier_iid);
            targetSt.setLong(5, concept_property_iid);
            targetSt.setLong(6, qualifier_gid);
            targetSt.setString(7, value);

            targetSt.executeUpdate();

        } catch (Exception e) {
            // Failures are logged with their stack trace and rethrown as an SQLException carrying
            // only the message.
            Categories.data().error("Unable to copy data", e);
            throw new SQLException("unable to copy data " + e.getMessage());
        }

    }

}
