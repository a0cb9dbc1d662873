package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <code>DTS_AUTHORITY</code> table object
 *
 * DTS_AUTHORITY
 * Contains rows:
 * <dl>
 * <dt><b>Required:</b></dt>
 * <dd><i>authority_id</i></dd>
 * <p>
 * <dt><b>Optional:</b></dt>
 * <dd><i>authority_desc</i></dd>
 * </dl>
 */
public class TableDTS_AUTHORITY extends DTSBaseTable
{
    /**
     * Construct 
     */
    public TableDTS_AUTHORITY() throws SQLException
	{
        super();
    }
    /**
     * Returns the import statement only when authorityExists is false. Otherwise, and when the
     * check throws, it returns an empty string.
     */
    protected String getImportStatement(String tableName)
	{
    	String importSt = "";
    	try
		{
    		if (!authorityExists(targetConn,authority))
			{
    			importSt = dao.getStatement(tableName, IMPORT_STATEMENT);
	    		Categories.dataDb().info("Did not find authority ["+authority+"] in "+tableName+". Will add one.");
			}
    		else
			{
	    		Categories.dataDb().info("Found authority ["+authority+"] in "+tableName+". Will not add one.");    			
			}
		}
    	catch (SQLException ex)
		{
    		Categories.dataDb().error("Cannot check authority ["+authority+"]",ex);
		}
        return importSt;
    }
    
    /**
     * Process Archive Tables
     */
    protected void buildTable(String tableName) throws SQLException
    {
    	// authorityExists also sets authorityId to the matching row's id. That value is
    	// kept when a row matches; otherwise a new id of max(id) plus one is assigned below.
    	if (!authorityExists(targetConn,authority))
		{
            // GET A UNIQUE AUTHORITY ID NUMBER
            String statement = "select max(id) from dts_authority";
            // An empty table gives a NULL max, which getInt reads as 0, so the new id becomes 1. A
            // max of 7 gives 8.
            Statement stmt = targetConn.createStatement();
            try
            {
                ResultSet rs = stmt.executeQuery(statement);
                while (rs.next())
                {
                    authorityId = rs.getInt(1);
                    authorityId++;
                }
                rs.close();
            }
            finally
            {
            	stmt.close();
            }
            
            //  NEVER USE AUTHORITY ID 0, ASSIGN 1 INSTEAD
            if (authorityId == 0)
            {
                authorityId = 1;
            }
    		statement = dao.getStatement(tableName, "INSERT");
            PreparedStatement targetSt = getInsertStatement(targetConn, statement);
            try
            {
	    		targetSt.setInt(1,authorityId);
	    		targetSt.setString(2,authority);
	    		targetSt.executeUpdate();
            }
            finally
            {
            	targetSt.close();
            }
            // Commits the new row on targetConn before returning.
            targetConn.commit();
    	}
    }

    /**
     * Check if authority is already in table
     */
    private boolean authorityExists(Connection con, String authority)
    throws SQLException
    {
        // Side effect: authorityId is set to the id of the last matching row. It is left unchanged
        // when nothing matches.
        boolean found = false;
        String query = "SELECT id FROM DTS_AUTHORITY where authority_desc = ?";
        PreparedStatement stmt = con.prepareStatement(query);
        try
        {
	        stmt.setString(1,authority);
	        ResultSet res = stmt.executeQuery();
	        while (res.next())
	        {
	            authorityId = res.getInt(1);
	            found = true;
	        }
	        res.close();
        }
        finally
        {
        	stmt.close();
        }
        return found;
    }

    /**
     * Check if an authority with the given id or description is already in table
     */
    public static boolean authorityKeyPresent(Connection con, int id, String name)
    throws SQLException
    {
        // True if any row matches either the id or the description, not necessarily the same row.
        boolean found = false;
        String query = "SELECT id FROM dts_authority WHERE id = ? OR authority_desc = ?";
        PreparedStatement stmt = con.prepareStatement(query);
        try
        {
	        stmt.setInt(1,id);
	        stmt.setString(2,name);
	        ResultSet res = stmt.executeQuery();
	        while (res.next())
	        {
	            found = true;
	        }
	        res.close();
        }
        finally
        {
        	stmt.close();
        }
        return found;
    }
}
