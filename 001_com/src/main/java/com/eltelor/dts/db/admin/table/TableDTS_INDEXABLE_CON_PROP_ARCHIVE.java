/*
 * Fills the indexable concept property archive on the target from the source's dl_property_str
 * rows. buildTable picks a select statement, resets indexConPropIIDMap, and optionally disables
 * constraints and drops the four indexes around copyTable before restoring them. For each row,
 * processResult maps the concept and property GIDs through conceptGIDMap and propertyGIDMap, draws
 * two fresh identifiers and inserts the row under versionGId. The con_prop_id_exists flag, set in
 * buildTable, fixes the column layout that processResult reads.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class TableDTS_INDEXABLE_CON_PROP_ARCHIVE extends DTSBaseTable
{
    /**
     * True if the con_prop_id column exists in the source table.
     */
    private boolean con_prop_id_exists = false;


    public TableDTS_INDEXABLE_CON_PROP_ARCHIVE ()
        throws SQLException
    {
    } 

    protected void createIndex (boolean drop)
    throws java.sql.SQLException
    {
        SQL.createIndex ( targetConn, "dts_index_prop_arch_cgid_idx", "DTS_INDEXABLE_CON_PROP_ARCHIVE(CONCEPT_GID)" , drop );
        SQL.createIndex ( targetConn, "dts_index_prop_arch_pgid_idx", "DTS_INDEXABLE_CON_PROP_ARCHIVE(PROPERTY_GID)" , drop );
        SQL.createIndex ( targetConn, "dts_index_prop_arch_val_idx", "DTS_INDEXABLE_CON_PROP_ARCHIVE(VALUE)" , drop );
        SQL.createIndex ( targetConn, "dts_index_prop_arch_val_u_idx", "DTS_INDEXABLE_CON_PROP_ARCHIVE(VALUE_U)" , drop );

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

   protected void buildTable (String tableName)
	throws java.sql.SQLException
    {
 	// processResult passes tableName to getGlobalUniqueInstanceIdentifier, so the field must be
 	// set before copyTable starts.
 	this.tableName = tableName;
        
        String selectStat = sourceDAO.getStatement(tableName, "SELECT");
	String insertStat = dao.getStatement( tableName,"INSERT");
	// This map is recreated on every build, so it holds only mappings from this copy; it gets one
	// entry per row, and only when the source has con_prop_id.
	indexConPropIIDMap = new HashMap(101);

   	// When dl_property_str has con_prop_id, the dao select is replaced by one that reads that
   	// column first; otherwise the dao statement is kept and processResult starts reading at column
   	// 1.
   	con_prop_id_exists = checkColumnExists (sourceConn, "dl_property_str", "con_prop_id");
        if (con_prop_id_exists)
        {
            selectStat = "select CON_PROP_ID, CON_GID, PROP_GID, VALUE from DL_PROPERTY_STR";
        }
        boolean dropConstraintsIndexes = getDropConstraintsIndexes ("dl_property_str", tableName, sourceConn, targetConn);
        if (dropConstraintsIndexes)
        {
            enableConstraints (tableName, targetConn, false);
            dropIndex(tableName);
        }
	copyTable (tableName, sourceConn, selectStat, targetConn, insertStat);
        if (dropConstraintsIndexes)
        {
            enableConstraints (tableName, targetConn, true);
            createIndex (false);
        }
    }



    protected void processResult (ResultSet sourceRs, PreparedStatement targetSt)
	throws java.sql.SQLException
    {
        int conGId = -1;
        int propGId = -1;

        try
	{
	   // The two branches differ only in column offsets and in recording the id: with con_prop_id
	   // every field sits one column later, e.g. the value is column 4 instead of 3.
	   if (con_prop_id_exists)
           {
		int  con_prop_id = sourceRs.getInt(1);
		conGId = sourceRs.getInt(2);
		propGId = sourceRs.getInt(3);
          	String value = sourceRs.getString(4);
                // A GID with no entry in its map makes get return null, and the cast-then-unbox
                // throws; the generic catch below logs that and rethrows it as an SQLException
                // naming the source ids.
                long tConGId = ((Long)conceptGIDMap.get( new Integer(conGId))).longValue();
 		long tPropGId = ((Long)propertyGIDMap.get( new Integer(propGId))).longValue();
		// Two separate identifiers are drawn per row, one for the archive row and one for the
		// concept property.
		long archive_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
		long concept_property_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);

	        targetSt.setLong(1, archive_iid);
                // Positions 2 and 3 take versionGId and getNotRetiredVersionGID(), and the same
                // value string fills both positions 7 and 8.
                targetSt.setLong(2, versionGId);
                targetSt.setLong(3, getNotRetiredVersionGID());
                targetSt.setLong(4, concept_property_iid);
                targetSt.setLong(5, tConGId);
                targetSt.setLong(6, tPropGId);
                
		targetSt.setString(7, value);
                targetSt.setString(8, value);
		targetSt.executeUpdate();
		// Only after the insert succeeds is the source con_prop_id mapped to the new
		// concept_property_iid, so a failed row leaves no entry.
		indexConPropIIDMap.put(new Integer(con_prop_id), new Long (concept_property_iid)); 
	  }
          else   // IF con_prop_id does not exist
	   {

		conGId = sourceRs.getInt(1);
		propGId = sourceRs.getInt(2);
          	String value = sourceRs.getString(3);
                long tConGId = ((Long)conceptGIDMap.get( new Integer(conGId))).longValue();
 		long tPropGId = ((Long)propertyGIDMap.get( new Integer(propGId))).longValue();
		long archive_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
		long concept_property_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);

	 	targetSt.setLong(1, archive_iid);
                targetSt.setLong(2, versionGId);
                targetSt.setLong(3, getNotRetiredVersionGID());
                targetSt.setLong(4, concept_property_iid);
                targetSt.setLong(5, tConGId);
                targetSt.setLong(6, tPropGId);
                targetSt.setString(7, value);
                targetSt.setString(8, value);
		targetSt.executeUpdate();
	   }
        }catch (SQLException e)
        {
                 throw e;
        }catch (java.lang.Exception e)
        {
                 Categories.data().error("Unable to copy data; source Concept: "+conGId+" source propid: "+propGId, e);
                 throw new SQLException("unable to copy data " + e.getMessage () +  "source Concept: "+conGId+" source propid: "+propGId);
        }
    }
}
