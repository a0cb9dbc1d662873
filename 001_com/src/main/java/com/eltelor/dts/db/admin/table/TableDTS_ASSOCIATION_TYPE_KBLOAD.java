/*
 * Copies association types for the current namespace and version from dts_association_type_archive
 * into DTS_ASSOCIATION_TYPE, with both ends on the target connection. buildTable builds the
 * filtered select and a fixed nine-value insert and passes them to copyTable. processResult moves
 * the columns of one selected row into the insert's positions.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <code>TableDTS_ASSOCIATION_TYPE_KBLOAD</code> table object
 * <p>
 * DTS_ASSOCIATION_TYPE
 * Contains rows:
 * <dl>
 * <dt><b>Required:</b></dt>
 * <dd>archive_iid; def_gid; code; name; namespace_id; connects</dd>
 * <p>
 * <dt><b>Optional:</b></dt>
 * <dd>inverse_name; purpose
 * </dl>
 */
public class TableDTS_ASSOCIATION_TYPE_KBLOAD extends DTSBaseTable
{
    /**
     * Construct 
     */
    public TableDTS_ASSOCIATION_TYPE_KBLOAD() throws SQLException
	{
        super();
    }
    
    /**
     * Process the Archive Tables
    */
    protected void buildTable(String tableName) throws SQLException
    {
    	// The target name is fixed here whatever tableName is passed in.
    	this.tableName = "DTS_ASSOCIATION_TYPE";
        // nameSpaceId and versionGId are joined into the SQL text. Only archive rows from this
        // namespace that entered at this version are copied.
        String selectStat = "select archive_iid, type_gid, id, code, name, connects, purpose, inverse_name from dts_association_type_archive where namespace_id = "+nameSpaceId;
        selectStat += " and version_in = "+versionGId;
    	String insertStat = "insert into DTS_ASSOCIATION_TYPE values (?,?,?,?,?,?,?,?,?)";
	    // The archive table already lives in the target database, so targetConn serves as both
	    // source and target.
	    copyTable(this.tableName, targetConn,selectStat, targetConn, insertStat);
    }
    
    protected void processResult( ResultSet sourceRs, PreparedStatement targetSt )
    throws SQLException
    {
    	try
    	{
	    	long archive_iid = sourceRs.getLong(1);
			long def_gid = sourceRs.getLong(2);
			int id = sourceRs.getInt(3);
			String code = sourceRs.getString(4);
			String name	= sourceRs.getString(5);
			String connects = sourceRs.getString(6);
			String purpose	= sourceRs.getString(7);
			String inverse_name = sourceRs.getString(8);
			
			// The order changes: type_gid goes first as def_gid, and archive_iid, the first select
			// column, goes last. The insert has no column list, so these positions must match the
			// column order of DTS_ASSOCIATION_TYPE.
			targetSt.setLong(1,def_gid);
			targetSt.setInt(2,id);
			targetSt.setString(3,code);
			targetSt.setString(4,name);
			targetSt.setInt(5,nameSpaceId);
			targetSt.setString(6,connects);
			targetSt.setString(7,purpose);
			targetSt.setString(8,inverse_name);
			targetSt.setLong(9,archive_iid);
			
			targetSt.executeUpdate();
    	}
    	catch (Exception e)
    	{
         	// Every failure, SQLException included, is logged and rethrown as a new SQLException
         	// that keeps only the message.
         	Categories.data().error("Unable to copy data", e );
     	    throw( new SQLException("unable to copy data " + e.getMessage()));
    	}
    }    
}
