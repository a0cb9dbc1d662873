/*
 * Rebuilds DTS_COMPLETE_ROLE_CON from the rows of DTS_COMPLETE_ROLE_CON_ARCHIVE whose version_in
 * equals the current version id, and manages the table's five indexes. buildTable may first
 * disable constraints and drop the indexes, then runs copyTable, then re-enables the constraints
 * and recreates the indexes. processResult writes one selected row into the insert statement and
 * moves ROLE_IID to the first column.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Table with index definitions of table DTS_COMPLETE_ROLE_CON.
 * 
 */
public class 
TableDTS_COMPLETE_ROLE_CON extends DTSBaseTable
{
    /**
     * Replaced by a new empty set at the start of every buildTable call.
     */
    Set duplicate;

    public 
    TableDTS_COMPLETE_ROLE_CON () throws SQLException
    {
    }
    
    /**
	 * Implement the method to create index on the table
	 */
	protected void 
	createIndex (boolean drop) throws SQLException
	{
		// create all the indexes
	    SQL.createIndex (
	        targetConn, "dts_compl_role_con_cid_idx", "DTS_COMPLETE_ROLE_CON(CONCEPT_GID)", drop);
	    SQL.createIndex (
	        targetConn, "dts_compl_role_con_role_idx", "DTS_COMPLETE_ROLE_CON(ROLE_GID)", drop);
	    SQL.createIndex (
	        targetConn, "dts_compl_role_con_vcid_idx", "DTS_COMPLETE_ROLE_CON(VALUE_CONCEPT_GID)", drop);
	    // Composite index over concept, value concept and role, in that order.
	    SQL.createIndex (
	        targetConn, "dts_compl_role_cvr_idx", "DTS_COMPLETE_ROLE_CON(CONCEPT_GID,VALUE_CONCEPT_GID, ROLE_GID)", drop);
	    SQL.createIndex (
	        targetConn, "dts_compl_role_vr_idx", "DTS_COMPLETE_ROLE_CON(VALUE_CONCEPT_GID, ROLE_GID)", drop);
	}

	/**
	 * Implements the method to drop all the indexes
	 */
	protected void 
	dropIndex (String tableName) throws SQLException
	{
        // Each drop statement is looked up by key under the given table name, one for each of the
        // five indexes that createIndex builds.
        String statement = dao.getStatement (tableName, "DROP_CID_INDEX");
        dao.dropIndex (targetConn, statement);
        
        statement = dao.getStatement (tableName, "DROP_ROLE_INDEX");
        dao.dropIndex (targetConn, statement);
                        
        statement = dao.getStatement (tableName, "DROP_VCID_INDEX");
        dao.dropIndex (targetConn, statement);
    
        statement = dao.getStatement (tableName, "DROP_CVR_INDEX");
        dao.dropIndex (targetConn, statement);
    
        statement = dao.getStatement (tableName, "DROP_VR_INDEX");
        dao.dropIndex (targetConn, statement);
	}
	
    protected void 
    buildTable (String tableName) throws SQLException
    {
		// copy the table
		this.tableName = tableName;

        duplicate = new HashSet();

	    String selectStat = "select CONCEPT_GID, ROLE_GID, VALUE_CONCEPT_GID, MODIFIER_ID, ROLEGROUP, ARCHIVE_IID, ROLE_IID from DTS_COMPLETE_ROLE_CON_ARCHIVE";
        
	    // restrict to the rows of the current version
	    selectStat += " where version_in = " + versionGId;
	    
	    // The seven placeholders are filled by processResult in the live table's column order, not
	    // in the order of the select.
	    String insertStat = "insert into DTS_COMPLETE_ROLE_CON values (?, ?, ?, ? ,?, ?, ?)";

	    // The archive and the live table are both read and written through targetConn, so the same
	    // connection is passed as source and target.
	    boolean dropConstraintsIndexes = getDropConstraintsIndexes ("DTS_COMPLETE_ROLE_CON_ARCHIVE", tableName, targetConn, targetConn);
	    	
	    if (dropConstraintsIndexes)
	    {
	        // disable the constraints
	        enableConstraints (tableName, targetConn, false);
	        
	        // drop all the indexes
	        dropIndex (tableName);
	    }
	    
	    copyTable (tableName, targetConn, selectStat, targetConn, insertStat);

	    // Runs only if the constraints were disabled and the indexes dropped above, so the table
	    // is never left with its constraints turned off.
	    if (dropConstraintsIndexes)
	    {
	        // enable the constraints
	        enableConstraints (tableName, targetConn, true);
	        
	        // recreate all the indexes
	        createIndex (false);
	    }	    
    }
    
    protected void 
    processResult (ResultSet sourceRs, PreparedStatement targetSt) throws SQLException
    {
	    // Any failure while reading or inserting a row is logged and then rethrown as an
	    // SQLException carrying only the message.
	    try 
        {
		    long concept_id = sourceRs.getLong(1);
		    long role_gid = sourceRs.getLong(2);
		    long value_gid = sourceRs.getLong(3);
		    long modifier_id = sourceRs.getLong(4);
            long rolegroup = sourceRs.getLong(5);
		    long archive_iid = sourceRs.getLong(6);
		    long role_iid = sourceRs.getLong(7);
                    
		    // The select order is (c, r, v, m, g, a, i) and the insert order is (i, c, r, v, m, g,
		    // a), so ROLE_IID from column 7 goes first.
		    targetSt.setLong(1, role_iid);
		    targetSt.setLong(2, concept_id);
		    targetSt.setLong(3, role_gid);
		    targetSt.setLong(4, value_gid);
		    targetSt.setLong(5, modifier_id);
		    targetSt.setLong(6, rolegroup);
		    targetSt.setLong(7, archive_iid);
		    
			targetSt.executeUpdate ();
         } 
		 catch (Exception e)
         {
            Categories.data ().error ("Unable to copy data", e);
            throw new SQLException ("unable to copy data " + e.getMessage ());
         }
    }
    
    /**
     * createTable
     *
     * @param tableName String
     * @throws SQLException
     */
    public void 
    createTable (String tableName) throws SQLException
    {
        // Table creation is handed to the base class's sequence-based creation.
        createTableWithSequence (tableName);
    }
}
