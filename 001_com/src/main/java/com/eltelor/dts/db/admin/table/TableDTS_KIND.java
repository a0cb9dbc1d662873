/*
 * Rebuilds the kind table on the target from dts_kind_archive rows of the current namespace and
 * version, reading and writing through targetConn. processResult drops any row whose id, code or
 * name was already seen in this build, using three sets that buildTable resets before each copy.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class TableDTS_KIND extends DTSBaseTable

{
    private Set duplicateId;
    private Set duplicateCode;
    private Set duplicateName;

    public TableDTS_KIND()
        throws SQLException
    {
    }
    
    


   public void createTable (String tableName)
	throws SQLException
    {
        super.createTable(tableName);
    }



   /**
    * Reconstruct DTS_KIND table from source to target.
    * @param  tableName : Name of table to copy.
    */
   protected void buildTable  (String tableName)
	throws java.sql.SQLException
    {
	this.tableName = tableName;
	// Namespace and version are concatenated into the query; the namespace id is not selected but
	// bound separately as parameter 5.
	String selectStat = "select gid, id, code, name, reference, archive_iid from dts_kind_archive where namespace_id = " + nameSpaceId;
	selectStat = selectStat + " and version_in = " + versionGId;
        String insertStat = "insert into " + tableName+" values (?, ?, ?, ? ,? ,?,?)";
	duplicateId = new HashSet();
	duplicateCode = new HashSet();
	duplicateName = new HashSet();
        copyTable (tableName, targetConn, selectStat, targetConn, insertStat);
    }

  
   

   /**
    * Process the ResultSet from the Source. 
    * @param  sourceRs ResultSet <code>Select statement to retrieve information from the source table.</code>
    * @param  targetSt PreparedStatement <code>Insert statement to insert information from the source table into the target table.</code>
    */

    protected void processResult (ResultSet sourceRs, PreparedStatement targetSt)
	throws java.sql.SQLException
    {
        long def_gid = sourceRs.getLong(1);
	int id = sourceRs.getInt(2);
	String code = sourceRs.getString(3);
	String name = sourceRs.getString(4);
	String reference = sourceRs.getString(5);
	long archive_iid = sourceRs.getLong(6);

	// Checks run in the order id, code, name, and each value is recorded before the next check, so
	// a rejected row can still block later rows. Example: (id 1, code A) then (id 2, code A) skips
	// the second row but records id 2, so a later (id 2, code B) is skipped too.
	Integer idObject = new Integer(id);
	if (duplicateId.contains(idObject)) 
	    {
		logDuplicateInfo (tableName + " there is a duplicate id");
		logDuplicateDebug (tableName + " " + idObject);
		return;
	    }
	duplicateId.add(idObject);

	// HashSet accepts null, so a second row with a null code or name also counts as a duplicate.
	if (duplicateCode.contains(code)) 
	    {
		logDuplicateInfo(tableName +" there is a duplicate code");

		logDuplicateDebug(tableName +" " + code);

		return;
	    }
	duplicateCode.add(code);

	if (duplicateName.contains(name)) 
	    {
		logDuplicateInfo(tableName + " there is a duplicate name");
		logDuplicateDebug(tableName +" " + name);

		return;
	 }
	duplicateName.add(name);

	targetSt.setLong(1, def_gid);
	targetSt.setInt(2, id);
	targetSt.setString(3, code);
	targetSt.setString(4, name);
	targetSt.setInt(5, nameSpaceId);
	targetSt.setString(6, reference);
	targetSt.setLong(7, archive_iid);

	
	targetSt.executeUpdate();
    }
}
