package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.GidGenerator;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Copies DL_DEFINING_ROLE rows into DTS_DEFINING_ROLE_ARCHIVE. Source concept and role gids are
 * translated to target gids through conceptGIDMap and roleGIDMap.
 */
public class TableDTS_DEFINING_ROLE_ARCHIVE extends DTSBaseTable
{
    /**
     * True if the con_role_id column exists in the source table.
     */
    private boolean con_role_id_exists = false;

    /**
     * Detect duplicate handles for concepts.
     */
    private Set duplicate;

    
    public TableDTS_DEFINING_ROLE_ARCHIVE ()
        throws SQLException
    {
    }
    
    /**
     * Create Normal indexes.
     *
     * @param drop Drop indexes first.
     * @exception   SQLException <code>SQLException</code>
     */
    protected void createIndex (boolean drop)
    throws java.sql.SQLException
    {
        SQL.createIndex ( targetConn, "dts_def_role_archive_con_idx", "dts_defining_role_archive(CONCEPT_GID)" , drop );
        SQL.createIndex ( targetConn, "dts_def_role_archive_role_idx", "dts_defining_role_archive(ROLE_GID)" , drop );
        SQL.createIndex ( targetConn, "dts_def_role_archive_vcid_idx", "dts_defining_role_archive(VALUE_CONCEPT_GID)" , drop );
    }



    /**
      * Drop Normal indexes.
      *
      * @param tableName. <code>Name of table to be copied.</code>
      * @exception   SQLException <code>SQLException</code>
      */
    protected void dropIndex (String tableName)
    throws java.sql.SQLException
    {
        String statement = dao.getStatement (tableName, "DROP_CON_INDEX");
        dao.dropIndex(targetConn, statement);
        statement = dao.getStatement (tableName, "DROP_ROLE_INDEX");
        dao.dropIndex(targetConn, statement);
	statement = dao.getStatement (tableName, "DROP_VCID_INDEX");
        dao.dropIndex(targetConn, statement);
    }



     /**
     * Generate and return the datbase specific SQL for the bulk operation.
     * Only rows whose CONCEPT_GID lies in the namespace's GID range are selected.
     *
     * @return SQL String to be run on the database
     */
    protected String getExportStatement(String tableName)
    {
        // limits[0] is the lower bound and limits[1] the upper, both inclusive. With 1000 and 1999
        // the filter becomes CONCEPT_GID >= 1000 AND CONCEPT_GID <= 1999.
        long[] limits =GidGenerator.getNamespaceMaxAndMinGID (nameSpaceId, localNamespaceFlag);
        long minVal = limits[0];
        long maxVal = limits[1];
        return "SELECT * FROM " + tableName + " WHERE ( CONCEPT_GID >= " + minVal + ") AND (CONCEPT_GID <= " + maxVal + ")";
    }


   /** 
    * Copy definingrole_archive table from source to target 
    * @param  tableName : Name of table to copy.
    */
   
   protected void buildTable (String tableName)
	throws java.sql.SQLException
    {
 	this.tableName = tableName;

        // processResult reads these positionally as getInt(1) to getInt(5), so reordering them
        // breaks the mapping.
        String[] sourceColumns =  new String[] { "CON_GID", "ROLE_GID", "MODIFIER_ID", "VALUE_GID", "ROLEGROUP"};

        // This order must match parameter indexes 1 to 9 set in processResult.
        String[] targetColumns = new String[] { "ARCHIVE_IID", "VERSION_IN", "VERSION_OUT", "CONCEPT_GID", "ROLE_GID", "VALUE_CONCEPT_GID", "MODIFIER_ID", "ROLEGROUP", "ROLE_IID"};
	
         
        String[] resultType = new String[] { "Long", "Long", "Long", "Int", "Int", "Int", "Int", "Int", "Long"};

        duplicate = new HashSet();    
        // Constraints are disabled and indexes dropped only when this returns true. The same flag
        // decides whether they are restored after the copy.
        boolean dropConstraintsIndexes =  getDropConstraintsIndexes ("DL_DEFINING_ROLE", "DTS_DEFINING_ROLE_ARCHIVE", sourceConn, targetConn);
        if (dropConstraintsIndexes)
 {
            enableConstraints (tableName, targetConn, false);
            dropIndex(tableName);
        }

        // The same type array is passed as both the source and the target types.
        copyTable ("DL_DEFINING_ROLE", "DTS_DEFINING_ROLE_ARCHIVE", sourceColumns, targetColumns, resultType, resultType, new HashMap());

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


    protected void processResult (String[] sourceResultType, String[] targetResultType, ResultSet sourceRs, PreparedStatement targetSt, String sourceTable)
	throws java.sql.SQLException
    {
        int conGID = -1;
        int roleGID = -1;
	int vconGID = -1;

	
        try
        {
            conGID = sourceRs.getInt(1);
	    roleGID = sourceRs.getInt(2);
	    int mid = sourceRs.getInt(3);
	    vconGID = sourceRs.getInt(4);
	    int rolegroup = sourceRs.getInt(5);
      
	
	    // A source gid with no map entry yields null, and longValue() then throws
	    // NullPointerException. The catch below turns that into an SQLException, which ends the
	    // copy.
	    long tid = ((Long)conceptGIDMap.get( new Integer(conGID))).longValue();
	    long tvconGID = ((Long)conceptGIDMap.get( new Integer(vconGID))).longValue();
	    long troleGID = ((Long)roleGIDMap.get(new Integer(roleGID))).longValue();
	    // These are two separate calls, so the archive row and the role instance get their own
	    // identifiers.
	    long iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
	    long role_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
            targetSt.setLong(1, iid);

            // VERSION_IN is the version being loaded. VERSION_OUT holds the not-retired marker, so
            // the row counts as current.
            targetSt.setLong(2, versionGId);
            targetSt.setLong(3, getNotRetiredVersionGID());
            targetSt.setLong(4, tid);
            targetSt.setLong(5, troleGID);
	    targetSt.setLong(6, tvconGID);
            targetSt.setInt(7,mid);
            targetSt.setInt(8, rolegroup);
	    targetSt.setLong(9, role_iid);

            targetSt.executeUpdate();
        }catch (java.lang.Exception e)
        {
            // Every exception, including SQLException, is rethrown as a new SQLException carrying
            // only the message. The full stack trace is kept only in this log entry.
            Categories.data().error("Unable to copy data", e);
            throw new SQLException("unable to copy data " + e.getMessage ());
        }
    }
}
