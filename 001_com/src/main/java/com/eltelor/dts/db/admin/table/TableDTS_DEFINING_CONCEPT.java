/*
 * Copies the defining-concept rows that the current version added from
 * DTS_DEFINING_CONCEPT_ARCHIVE into DTS_DEFINING_CONCEPT, both in the target database. Constraints
 * and indexes are dropped around the copy only when getDropConstraintsIndexes says so. They are
 * restored in a finally block, so a failed copy does not leave them off.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class TableDTS_DEFINING_CONCEPT extends DTSBaseTable {

   Set duplicate;

   public TableDTS_DEFINING_CONCEPT() throws SQLException {
     
   }

    /**
     * Creates the indexes on CONCEPT_GID and SUPERCONCEPT_GID; unlike the association tables, it
     * does not check skipConstraints.
     */
    protected void createIndex(boolean drop) throws SQLException {
	SQL.createIndex(targetConn, "dts_defining_concept_con_idx", "dts_defining_concept(CONCEPT_GID)",drop);
	SQL.createIndex(targetConn, "dts_defining_concept_sup_idx", "dts_defining_concept(SUPERCONCEPT_GID)",drop);

    }

    /**
     * Drops the two indexes named by the DAO statements DROP_CON_INDEX and DROP_SUP_INDEX for the
     * given table.
     */
    protected void dropIndex(String tableName) throws SQLException {
      String statement = dao.getStatement(tableName,"DROP_CON_INDEX");
      dao.dropIndex(targetConn, statement);

      statement = dao.getStatement(tableName,"DROP_SUP_INDEX");
      dao.dropIndex(targetConn, statement);

    }

    protected void buildTable(String tableName) throws SQLException {

        // Only archive rows whose version_in equals this load's versionGId are copied.
        String selectStat = "select archive_iid, concept_gid, superconcept_gid from DTS_DEFINING_CONCEPT_ARCHIVE where version_in = "
                                + versionGId;
        String insertStat = "insert into DTS_DEFINING_CONCEPT values (?,?,?)";

        // Both tables compared for the drop decision live on the target connection.
        boolean dropConstraintsIndexes = getDropConstraintsIndexes(
          "DTS_DEFINING_CONCEPT_ARCHIVE", tableName,targetConn, targetConn);

        if (dropConstraintsIndexes) {
          enableConstraints(tableName, targetConn, false);
          dropIndex(tableName);
        }

        try {
        copyTable(tableName, targetConn, selectStat, targetConn, insertStat);
        } finally {
        if (dropConstraintsIndexes) {
           enableConstraints(tableName,targetConn,true);
           createIndex(false);
        }
        }
    }


    protected void processResult(ResultSet sourceRs, PreparedStatement targetSt) throws SQLException
    {

        try {
		// source table
		long archive_entry_id = sourceRs.getLong(1);
		long concept_id = sourceRs.getLong(2);
		long superconcept_gid = sourceRs.getLong(3);
                    
		targetSt.setLong(1, concept_id);
		targetSt.setLong(2, superconcept_gid);
                targetSt.setLong(3, archive_entry_id);
                    
		targetSt.executeUpdate();

        }
        catch(Exception e) {
            //general failure
            Categories.data().error("Unable to copy data", e);
            // throw a new exception with the underlying message
            // so that it may be displayed to the user.
            throw new SQLException("unable to copy data " + e.getMessage());
        }
    }

 }
