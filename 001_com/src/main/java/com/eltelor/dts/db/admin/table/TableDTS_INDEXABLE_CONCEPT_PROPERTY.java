/*
 * Rebuilds the current-version indexable concept property rows on the target from its own archive
 * table. buildTable selects archive rows whose version_in equals versionGId, optionally disables
 * constraints and drops the four indexes, then runs copyTable with targetConn at both ends.
 * Afterwards it restores the constraints and indexes, while processResult rebinds each selected
 * row into the insert statement taken from dao.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TableDTS_INDEXABLE_CONCEPT_PROPERTY extends DTSBaseTable
{



    public TableDTS_INDEXABLE_CONCEPT_PROPERTY()
        throws SQLException
    {
    } 
    
    
    
    /**
    * Create table on the target.
    *
    * @param tableName. <code>Name of table to be copied.</code>
    * @exception   SQLException <code>SQLException</code>
    */   
    public void createTable (String tableName)
         throws SQLException
    {
        // Table creation is handed entirely to createTableWithSequence with the given name.
        createTableWithSequence(tableName);
    }


    
    protected void createIndex (boolean drop)
    throws java.sql.SQLException
    {
        // Each call passes drop through to SQL.createIndex; buildTable calls this with false,
        // after dropIndex has already run.
        SQL.createIndex ( targetConn, "dts_index_prop_cgid_idx", "DTS_Indexable_Concept_Property(CONCEPT_GID)" , drop );
        SQL.createIndex ( targetConn, "dts_index_prop_pgid_idx", "DTS_Indexable_Concept_Property(PROPERTY_GID)" , drop );
	SQL.createIndex ( targetConn, "dts_index_prop_val_idx", "DTS_Indexable_Concept_Property(VALUE)" , drop );
        SQL.createIndex ( targetConn, "dts_index_prop_val_u_idx", "DTS_Indexable_Concept_Property(VALUE_U)" , drop );

    }
 


    protected void dropIndex (String tableName)
    throws java.sql.SQLException
    {
        String statement = dao.getStatement (tableName, "DROP_CGID_INDEX");
        dao.dropIndex(targetConn, statement);
        statement = dao.getStatement (tableName, "DROP_PGID_INDEX");
        dao.dropIndex(targetConn, statement);
        statement = dao.getStatement (tableName, "DROP_VAL_INDEX");
        dao.dropIndex(targetConn, statement);
        statement = dao.getStatement (tableName, "DROP_VALUE_U_INDEX");
        dao.dropIndex(targetConn, statement);
    }


  
   
   /** 
    * Copy the current version's rows of DTS_Indexable_con_prop_archive into this table on the target.
    * @param  tableName : Name of table to copy.
    */
   
   protected void buildTable (String tableName)
	throws java.sql.SQLException
    {

	// Source and target are both targetConn: rows come from the archive table already built on the
	// target, limited to the version being loaded, with versionGId concatenated straight into the
	// SQL.
	String selectStat = "SELECT archive_iid, concept_gid, property_gid, value, concept_property_iid  FROM DTS_Indexable_Con_Prop_Archive where  version_in = " + versionGId;
	String insertStat = dao.getStatement(tableName, "INSERT");

	// One flag governs both the teardown before copyTable and the rebuild after it, so constraints
	// and indexes are only restored when this method removed them.
	boolean dropConstraintsIndexes = getDropConstraintsIndexes ("DTS_Indexable_Con_Prop_Archive", "DTS_Indexable_Concept_Property", targetConn, targetConn);
	if (dropConstraintsIndexes)
        {
            enableConstraints (tableName, targetConn, false);
            dropIndex(tableName);
        }

        copyTable ("DTS_Indexable_Concept_Property", targetConn, selectStat, targetConn, insertStat);

        if (dropConstraintsIndexes)
        {
            enableConstraints (tableName, targetConn, true);
	    createIndex (false);
        }
    }

  
   

   /** 
    * Process the ResultSet from the Source. 
    * @param  sourceRs ResultSet <code>Select statement to retrieve information from the source table.</code>
    * @param  targetSt PreparedStatement <code>Insert statement to insert information into the target table.</code>
    */


    protected void processResult (ResultSet sourceRs, PreparedStatement targetSt)
	throws java.sql.SQLException
    {
        // These start at -1 so the error message shows which ids were read before a failure; a -1
        // means that column was never reached.
        long concept_gid = -1L;
        long property_gid = -1L;
	
        try
	{
	     long archive_iid = sourceRs.getLong(1);
	     
             concept_gid = sourceRs.getLong(2);
	     property_gid = sourceRs.getLong(3);
      	     String value = sourceRs.getString(4);
	     long concept_property_iid = sourceRs.getLong(5);
	 
    
	    // The order differs from the select: concept_property_iid (select column 5) is bound first
	    // and archive_iid (select column 1) last.
	    targetSt.setLong(1, concept_property_iid);
            targetSt.setLong(2, concept_gid);
            targetSt.setLong(3, property_gid );
            targetSt.setString(4, value);
	    // The same value string is bound twice, to positions 4 and 5.
	    targetSt.setString(5, value); 
	    targetSt.setLong(6, archive_iid);  
	   
           targetSt.executeUpdate();
        }catch (SQLException e)
	{
		// SQL errors propagate unchanged; any other exception is logged and wrapped in a new
		// SQLException carrying the concept and property ids.
		throw e;
        }catch (java.lang.Exception e)
        {
           Categories.data().error("Unable to copy data Concept:" + concept_gid + " property propid: "+ property_gid, e);
	   throw new SQLException("unable to copy data " + e.getMessage () +  "Concept: " + concept_gid + " property propid: "+ property_gid);
        }
    }
}
