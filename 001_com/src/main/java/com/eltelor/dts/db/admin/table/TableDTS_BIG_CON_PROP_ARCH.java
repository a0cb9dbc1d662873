/*
 * Copies long byte-valued concept properties from the source DL_REAL_LONG_PROPERTY_STR into
 * DTS_BIG_CON_PROP_ARCH, and writes a matching DTS_BIG_CONCEPT_PROPERTY row for each one. Source
 * concept and property ids are turned into gids through conceptGIDMap and propertyGIDMap, so those
 * maps must already be filled before buildTable runs. buildTable picks the column layout, may
 * disable constraints and drop the concept-gid index around copyTable, and restores both in
 * finally. processResult hands each row to the new-layout or old-layout handler. Only the new
 * layout fills bigConPropIIDMap.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.GidGenerator;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * <code>DTS_BIG_CON_PROP_ARCH</code> table object
 *
 * DTS_BIG_CON_PROP_ARCH
 * Contains rows:
 * <dl>
 * <dt><b>Required:</b></dt>
 * <dd><i>con_real_long_prop_id</i></dd>
 * <dd><i>prop_gid</i></dd>
 * <dd><i>con_gid</i></dd>
 * <dd><i>value</i></dd>
 * </dl>
 */
public class TableDTS_BIG_CON_PROP_ARCH extends DTSBaseTable
{
	// Some DBTypes have an insert_blob_size limit
	protected static int blob_insert_length = 3999;

	/**
	 * Set from the target connection in buildTable. It stays empty when the connection type cannot
	 * be read.
	 */
	protected String dbType = "";
	
    /**
     * Construct 
     */
    public TableDTS_BIG_CON_PROP_ARCH() throws SQLException
    {
    	super();
    }
    
    protected void createIndex(boolean drop)
	throws SQLException
    {
	    SQL.createIndex(targetConn,"dts_big_prop_arch_cgid_idx","DTS_BIG_CON_PROP_ARCH(CONCEPT_GID)", drop);
	}

    protected void dropIndex(String tableName)
    throws SQLException
    {
		String statement = dao.getStatement(tableName, "DROP_CGID_INDEX");
		dao.dropIndex(targetConn,statement);
    }

    protected String getExportStatement(String tableName)
	{
        // limits[0] is the lowest and limits[1] the highest gid for the namespace, and the range
        // includes both ends. For example, with limits {100, 199}, CONCEPT_GID 150 is exported and
        // 200 is not.
        long[] limits = GidGenerator.getNamespaceMaxAndMinGID(nameSpaceId, localNamespaceFlag);
    	long minVal = limits[0];
    	long maxVal = limits[1];
    	return 	"SELECT * FROM "+tableName + " WHERE ( CONCEPT_GID >= "+minVal+") AND (CONCEPT_GID <= "+maxVal+")";
	}

    /**
     * Copy the Archive Tables
     @param tableName name of table
     */
    protected void buildTable(String tableName)
    throws SQLException
    {
    	this.tableName = tableName;
        try
    	{
    	    // get the database connection type
			dbType = SQL.getConnType(targetConn);
    	}
        catch (SQLException e1)
    	{
    		// Only logged, so the copy goes on and dbType keeps its earlier value.
    		Categories.dataDb().error( "Cannot get connection type");
    	}

		// This is the old-layout select. It is replaced below when the source has
		// con_real_long_prop_id.
		String selectStat = sourceDAO.getStatement(tableName, "SELECT");
		String insertStat="";
        
        boolean dropConstraintsIndexes = false;  
        try
		{
 		    insertStat = dao.getStatement(tableName, "INSERT");
 		   
 		    // Opened before the copy and closed in finally. The row handlers write through it, so
 		    // they only work during buildTable.
 		    baseStmt = targetConn.prepareStatement("insert into DTS_BIG_CONCEPT_PROPERTY values (?,?,?,?,?)");
 		    bigConPropIIDMap = new HashMap(101);


 		    // check if the table has the new TDE field.
			con_real_long_prop_id_exists = checkColumnExists(sourceConn, "dl_real_long_property_str", "con_real_long_prop_id");
			// The new layout reads the columns in this order: id, CON_GID, PROP_GID, VALUE. The
			// handlers read by position, so this select and processResultNewTDE must change
			// together.
			if(con_real_long_prop_id_exists)
			{
				selectStat = "select CON_REAL_LONG_PROP_ID, CON_GID, PROP_GID, VALUE from DL_REAL_LONG_PROPERTY_STR";
			}

			// Errors may occur if trying to insert a record whose gid doesn't exist
		    // so disable constraints and check indexes
			// must be done prior to copy, but must check after in case copy fails
            dropConstraintsIndexes = getDropConstraintsIndexes("dl_real_long_property_str", tableName, sourceConn, targetConn);
			// The decision to disable is made before the copy, and the same flag drives the
			// restore in finally.
			if(dropConstraintsIndexes)
			{
			    // must go AFTER the check if it was enabled!!!!
			    enableConstraints(tableName, targetConn, false);
				dropIndex(tableName);
			}

            copyTable(tableName, sourceConn,selectStat, targetConn, insertStat);
	     
		}
		finally
		{
	        // The null checks let finally run even when prepareStatement failed before baseStmt
	        // was set.
	        if (baseStmt != null)
			{
	        	baseStmt.close();
			}
	        if (baseStmtBlob != null)
			{
	            baseStmtBlob.close();
			}
	        if (targetStmtBlob != null)
			{
	            targetStmtBlob.close();
			}
	        
	        // Inside the finally block, so constraints and the index are restored even when the copy
	        // throws.
	        if (dropConstraintsIndexes)
			{
	            // Constraints are enabled first, then the CONCEPT_GID index is rebuilt with drop
	            // set to false.
	            enableConstraints(tableName, targetConn, true);
	            createIndex(false);
			}
		}
    }

    protected void processResult(ResultSet sourceRs, PreparedStatement targetSt)
    throws SQLException
    {
		try
		{
			// Set once per build in buildTable, according to which source layout was found.
			if(con_real_long_prop_id_exists)
			{
				processResultNewTDE(sourceRs,targetSt);
			}
			else
			{
				processResultOldTDE(sourceRs,targetSt);
			}
		}
		catch (Exception e)
    	{
         	Categories.data().error("Unable to copy data", e );
     	    // The handlers already wrap their own errors, so the message gains this prefix twice.
     	    throw( new SQLException("unable to copy data " + e.getMessage()));
    	}
    }

    protected void processResultNewTDE(ResultSet sourceRs, PreparedStatement targetSt)
    throws SQLException
    {
		try
		{
			Categories.dataDb().debug("processResultNewTDE!!!!");
			int con_real_long_prop_id = sourceRs.getInt(1);
			// getInt returns 0 for SQL NULL, and wasNull reports it. A row with a null id, concept
			// or property is skipped without an error.
			if (sourceRs.wasNull())
            {
                return;
            }        
			int conGId = sourceRs.getInt(2);
			if (sourceRs.wasNull())
            {
                return;
            }
			int propGId = sourceRs.getInt(3);
			if (sourceRs.wasNull())
            {
                return;
            }
			byte[] valBytes = sourceRs.getBytes(4);
			if ( sourceRs.wasNull())
            {
			    // A null value is stored as an empty byte array, never as NULL.
			    valBytes = new byte[0];
			}

			// If an id has no entry in the map, unboxing throws NullPointerException. It is
			// rethrown as SQLException, which stops the copy.
			long tConGId = ((Long)conceptGIDMap.get(new Integer(conGId))).longValue();
			long tPropGId = ((Long)propertyGIDMap.get(new Integer(propGId))).longValue();
			
			long archive_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
			// Each row gets two new iids. The archive row stores concept_property_iid, and the
			// base row stores archive_iid, so each row points to the other.
			long concept_property_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
			
			// ---------------------------
			// INSERT INTO TARGET ARCH TABLE
			targetSt.setLong(1, archive_iid);
			targetSt.setLong(2, versionGId);
			targetSt.setLong(3, getNotRetiredVersionGID());
			targetSt.setLong(4, concept_property_iid);
			targetSt.setLong(5, tConGId);
			targetSt.setLong(6, tPropGId);
			targetSt.setBytes(7, valBytes);
			
			targetSt.executeUpdate();

			// ---------------------------
			// INSERT INTO DTS_BIG_CONCEPT_PROPERTY TABLE
            
			baseStmt.setLong(1, concept_property_iid);
			baseStmt.setLong(2, tConGId);
			baseStmt.setLong(3, tPropGId);
            baseStmt.setBytes(4,valBytes);
			baseStmt.setLong(5, archive_iid);
			
			baseStmt.executeUpdate();

			
			// MAP SOURCE LONG PROPERTY IDS TO NEW CONCEPT PROPERTY IIDS
			bigConPropIIDMap.put(new Integer(con_real_long_prop_id), new Long(concept_property_iid));
		}
		catch (Exception e)
    	{
         	Categories.data().error("Unable to copy data", e );
     	    throw( new SQLException("unable to copy data " + e.getMessage()));
    	}
    }    

    protected void processResultOldTDE(ResultSet sourceRs, PreparedStatement targetSt)
    throws SQLException
    {
		try
		{
			Categories.dataDb().debug("processResultOldTDE!!!!");
			// The old layout has no id column, so every position shifts down by one, and no
			// bigConPropIIDMap entry is made.
			int conGId = sourceRs.getInt(1);
			if (sourceRs.wasNull())
            {
                return;
            }
        
			int propGId = sourceRs.getInt(2);
			if (sourceRs.wasNull())
            {
                return;
            }
			
			byte[] valBytes = sourceRs.getBytes(3);
			if ( sourceRs.wasNull())
            {
			    valBytes = new byte[0];
			}

			long tConGId = ((Long)conceptGIDMap.get(new Integer(conGId))).longValue();
			long tPropGId = ((Long)propertyGIDMap.get(new Integer(propGId))).longValue();
			
			long archive_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
			long concept_property_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
			
			// ---------------------------
			// INSERT INTO TARGET ARCH TABLE
			targetSt.setLong(1, archive_iid);
			targetSt.setLong(2, versionGId);
			targetSt.setLong(3, getNotRetiredVersionGID());
			targetSt.setLong(4, concept_property_iid);
			targetSt.setLong(5, tConGId);
			targetSt.setLong(6, tPropGId);
			targetSt.setBytes(7, valBytes);
			
			targetSt.executeUpdate();

			// ---------------------------
			// INSERT INTO DTS_BIG_CONCEPT_PROPERTY TABLE
            
			baseStmt.setLong(1, concept_property_iid);
			baseStmt.setLong(2, tConGId);
			baseStmt.setLong(3, tPropGId);
            baseStmt.setBytes(4,valBytes);
			baseStmt.setLong(5, archive_iid);
			
			baseStmt.executeUpdate();
		}
		catch (Exception e)
    	{
         	Categories.data().error("Unable to copy data", e );
     	    throw( new SQLException("unable to copy data " + e.getMessage()));
    	}
    }    
    private PreparedStatement baseStmt=null;
    private PreparedStatement targetStmtBlob=null;
    private PreparedStatement baseStmtBlob=null;
    /**
     * Decides which handler processResult calls for every row.
     */
    private boolean con_real_long_prop_id_exists = false;        
}
