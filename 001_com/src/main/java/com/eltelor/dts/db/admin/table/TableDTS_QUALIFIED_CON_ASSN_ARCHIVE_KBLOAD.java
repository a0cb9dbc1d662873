/*
 * Loads qualified concept-association rows from the source database's dl_qual_con_assn into
 * DTS_QUALIFIED_CON_ASSN_ARCHIVE on the target, using SELECT and INSERT statements supplied by the
 * two DAOs. Each row's association id and qualifier gid are translated through the inherited
 * conAssoIIDMap and qualifierGIDMap, so both maps must be filled before buildTable runs. Rows with
 * no translation are logged and skipped rather than failing the load. When
 * getDropConstraintsIndexes says so, constraints and the ASSOCIATION_IID index are taken down
 * around the copy and restored afterwards.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class TableDTS_QUALIFIED_CON_ASSN_ARCHIVE_KBLOAD extends DTSBaseTable {
    private long targetGID;
    private Set duplicateQualConAssn;
    private boolean first = true;

    public TableDTS_QUALIFIED_CON_ASSN_ARCHIVE_KBLOAD() throws SQLException {
        super();
    }

   
    /**
     * @throws SQLException
     */
    @Override
    protected void createIndex(boolean drop) throws SQLException {
        // Recreates the fixed-name index on ASSOCIATION_IID, and the drop flag is passed straight
        // to SQL.createIndex; buildTable calls this with false after the copy.
        SQL.createIndex(targetConn, "QUAL_CON_ARCH_ASSN_IID_IDX", "DTS_QUALIFIED_CON_ASSN_ARCHIVE" +
                "(ASSOCIATION_IID)", drop);
    }
    /**
    * @param tableName
    */
    @Override
    protected void dropIndex(String tableName) throws SQLException {
        // The index-drop statement is looked up under the key DROP_TABLE_INDEX1 for the given
        // table and run on the target connection.
        String statement = dao.getStatement(tableName,"DROP_TABLE_INDEX1");
        dao.dropIndex(targetConn, statement);
    }
    
    /**
     * @see com.eltelor.dts.db.admin.DTSBaseTable#buildTable(java.lang.String)
     */
    protected void buildTable(String tableName) throws SQLException {
        // The tableName argument is ignored; this loader always writes
        // DTS_QUALIFIED_CON_ASSN_ARCHIVE.
        this.tableName ="DTS_QUALIFIED_CON_ASSN_ARCHIVE";

        // The select comes from sourceDAO and the insert from dao, so each statement matches the
        // database it runs against.
        String selectStat = sourceDAO.getStatement("DTS_QUALIFIED_CON_ASSN_ARCHIVE","SELECT");

        String insertStat = dao.getStatement("DTS_QUALIFIED_CON_ASSN_ARCHIVE","INSERT");

        //check whether table exists or not
        if (!SQL.checkTableExists(sourceConn,"dl_qual_con_assn"))
            return;
            
        //Check table state
        boolean dropConstraintsIndexes = getDropConstraintsIndexes("dl_qual_con_assn",this.tableName,sourceConn,targetConn);
        // Constraints are disabled and the index dropped before the bulk copy. Both are restored
        // after copyTable, also when it throws.
        if (dropConstraintsIndexes){
            enableConstraints(this.tableName, targetConn,false);
            dropIndex(this.tableName);
        }
        // If copyTable throws, the cache clear below is skipped and conAssoIIDMap keeps its
        // entries.
        try {
        copyTable(this.tableName, sourceConn, selectStat, targetConn, insertStat);
        
        //Clear CONCEPT_ASSOCIATION_IID cache
        if (conAssoIIDMap != null)
            conAssoIIDMap.clear();
        } finally {
        //Re-enable constraints and recreate index
        if (dropConstraintsIndexes){
            enableConstraints(this.tableName, targetConn,true);
            createIndex(false);
        }
        }
    }
    /**
     * @see com.eltelor.dts.db.admin.DTSBaseTable#processResult(java.sql.ResultSet, java.sql.PreparedStatement)
     */
    protected void processResult(ResultSet sourceRs, PreparedStatement targetSt) throws SQLException {
        try {
            // Columns are read by position: source association id, qualifier gid, qualifier value,
            // in the order the DAO's SELECT returns them.
            int con_assn_id = sourceRs.getInt(1);
            int qual_gid = sourceRs.getInt(2);
            String value = sourceRs.getString(3);
            
            // Two identifiers are drawn before the lookups, so a row skipped below still uses up
            // two values from the generator.
            long iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
            long association_qualifier_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);

            // A source id absent from the map, say con_assn_id 42, is logged at info level and the
            // method returns without inserting, so the copy moves on to the next row.
            Long assnIIDLong = (Long)conAssoIIDMap.get(new Integer(con_assn_id));
            if (assnIIDLong == null){
                Categories.data().info("CONCEPT_ASSOCIATION_IID not found for CON_ASSN_ID="+con_assn_id+
                ";Record is not loaded for CON_ASSN_ID="+con_assn_id);
                return;
            }
            // Repeats the lookup just checked, so the result equals assnIIDLong.
            long association_iid = ((Long)conAssoIIDMap.get(new Integer(con_assn_id))).longValue();

            Long qualTypeGIDLong = (Long)qualifierGIDMap.get(new Integer(qual_gid));
            if (qualTypeGIDLong == null){
                Categories.data().info("TYPE_GID not found for QUALIFIER_TYPE GID="+qual_gid+
                ";Record is not loaded for CON_ASSN_ID="+con_assn_id);
                return;
            }
            long qualifier_gid = ((Long)qualifierGIDMap.get(new Integer(qual_gid))).longValue();
            
            // Parameters go in this order: row iid, versionGId, getNotRetiredVersionGID(),
            // association-qualifier iid, translated association iid, translated qualifier gid,
            // value.
            targetSt.setLong(1, iid);
            targetSt.setLong(2, versionGId);
            targetSt.setLong(3, getNotRetiredVersionGID());
            targetSt.setLong(4, association_qualifier_iid);
            targetSt.setLong(5, association_iid);
            targetSt.setLong(6, qualifier_gid);
            targetSt.setString(7, value);

            targetSt.executeUpdate();

        } catch (Exception e) {
            // Both the skip paths above return normally; only exceptions reach here, and they are
            // logged and rethrown as an SQLException carrying just the message.
            Categories.data().error("Unable to copy data", e);
            throw new SQLException("unable to copy data " + e.getMessage());
        }

    }

}
