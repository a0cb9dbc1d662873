package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.GidGenerator;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>DTS_ASSOCIATION_TYPE_ARCHIVE</code> table object
 * <p>
 * DTS_ASSOCIATION_TYPE_ARCHIVE
 * <p>
 * Contains rows:
 * <dl>
 * <dt><b>Required:</b></dt>
 * <dd><i>association_name</i></dd>
 * <dd><i>association_code</i></dd>
 * <dd><i>namespace_id</i></dd>
 * <dd><i>property</i> or <i>association_id</i></dd>
 * <p>
 * <dt><b>Optional:</b></dt>
 * <dd><i>inverse_name</i></dd>
 * </dl>
 */
public class TableDTS_ASSOCIATION_TYPE_ARCHIVE extends DTSBaseTable
{
	/**
	 * Set for each row written by buildTable and processResult, and reused by buildTable when it
	 * records the gid in the map under "asscGID".
	 */
	private long 	asscGID 		= 0;			
	private int 	asscLinkGID 	= 0;
	
	private boolean first = true;
	private boolean firstLink = true;

    /**
     * Construct
     */
    public TableDTS_ASSOCIATION_TYPE_ARCHIVE() throws SQLException
    {
        super();
        tableName = "DTS_ASSOCIATION_TYPE_ARCHIVE";
    }

    PreparedStatement getInsertStatement()
    throws SQLException
    {
        String statement = dao.getStatement(tableName, "INSERT");
        PreparedStatement targetSt = getInsertStatement(targetConn, statement);
        return targetSt;
    }
        
    /**
     * Throws if any row in the table has this code or this id under a different name. Rows with
     * the same name never count, so re-adding an unchanged type passes.
     */
    protected static void checkAssoCodeAndId(Connection conn, String table, String associationName, String associationCode, int associationId)
    throws SQLException
    {
        String query = "select id from "+table+" where ( code = ? or id = ? ) and name != ?";	
        PreparedStatement st = conn.prepareStatement(query);
        
        int result;
        try
        {
        	st.setString(1,associationCode);
        	st.setInt(2,associationId);
        	st.setString(3,associationName);
	        ResultSet rs = st.executeQuery();
	        // -1 stands for "no matching row". Only the id of the last row read is kept.
	        result = -1;
	        
	        while (rs.next()) 
	        {
	        	result = rs.getInt(1);
	        }
	        rs.close();
        } 
        finally
        {
        	st.close();
        }
        
		//If have rows > 0
		if (result != -1)
	    {
	    	throw( new SQLException("ASSOCIATION CODE OR ID already exists!"));
	    }
	}
    
    /**
     * Throws when a row with this name exists but its code or id differs. With several rows for
     * one name, only the last row read is compared.
     */
    protected static void checkAssoName(Connection conn, String table, String associationName, String associationCode, int associationId)
	throws SQLException
	{
    	String query = "select id, code from "+table+" where name = ?";
    	PreparedStatement st = conn.prepareStatement(query);
    	String code = null;
    	int id;
    	
    	try
    	{
    		st.setString(1,associationName);
    		ResultSet rs = st.executeQuery();
    		id = -1;
        
    		while (rs.next()) 
    		{
    			id = rs.getInt(1);
    			code = rs.getString(2);
    		}
    		rs.close();		
    	}
    	finally
    	{
    		st.close();
    	}
        
    	// No row for the name leaves code null and id -1, so the check is skipped. A matching row
    	// whose code column is null is skipped too.
    	if (code != null && id != -1)
    	{
    		//  Code or ID doesn't match the association with the same name
    		if (!associationCode.equals(code) || associationId != id)
    		{
    			throw( new SQLException("Association Type name already exists with different code and/or id"));
    		}
    	}
	}    

    /**
     * Copying mechanism works differently here, since we are inserting new data
     */
    protected void buildTable( PreparedStatement insertSt, Map map )
    throws SQLException
    {
        try
        {   
            // The map supplies the input under the keys name, reuse, code, id, property,
            // namespaceId, connect, category, inverse_name and versionId. The result comes back
            // under asscGID.
            String name = (String)map.get("name");
            String reuse = (String)map.get("reuse");
            // code is never null from here on, so the guard before the name check depends only on
            // id.
            String code = "";
            String asso_code = (String)map.get("code");
            if (asso_code != null && asso_code.length() >0)
			{
            	code = asso_code;
			}
            int id = -1;
            Integer asso_id = (Integer)map.get("id");
            if (asso_id != null)
			{
            	id = asso_id.intValue();
			}
            String property = (String)map.get("property");
            // namespaceId and versionId must be present. A missing one raises
            // NullPointerException, which the generic catch below logs and rethrows as SQLException.
            int nameSpaceId = ((Integer)map.get("namespaceId")).intValue();
            String connect = (String)map.get("connect");
            String category = (String)map.get("category");
            String inverseName = (String)map.get("inverse_name");
            synonymVersionId = ((Long)map.get("versionId")).longValue();

            // -1 means no row with this name in the namespace yet. Otherwise this is the type_gid
            // of the last matching row.
            long gid = propertyExist(tableName,name,nameSpaceId);
            if (gid == -1)
			{
                if (code != null && id != -1)
				{
                    checkAssoName(targetConn, "DTS_ASSOCIATION_TYPE", name, code, id);
				}

                checkAssoCodeAndId ( targetConn, tableName, name, code, id );

                long iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);

				// With neither code nor id given, id comes from the DTS_PROPERTY_TYPE row named by
				// property in the same namespace. If getGID then returns 123, the code becomes
				// "A123".
				if (code.equals("") && id == -1)
				{
					id = getSingleInt(targetConn, "DTS_PROPERTY_TYPE", "id", "name", quoteLiteral(property)+" and namespace_id = "+nameSpaceId);
				    
				    //Set assoc gid as gid of property
				    //avoids potential duped gids
				    asscGID = GidGenerator.getGID(nameSpaceId, id);
				    //set the assoc code to "A"+gid so it's unique and does not conflict w/id which is the prop id
				    code = "A"+asscGID;
				}
				else
				{
				    //Set assoc gid as gid of property
				    //avoids potential duped gids
					asscGID = GidGenerator.getGID(nameSpaceId, id);
				}
                
                // Parameter order must match the INSERT statement the dao returns for this table:
                // iid, version, not-retired version, type gid, id, code, name, namespace,
                // connects, category, inverse name.
                insertSt.setLong(1,iid);
                insertSt.setLong(2,this.synonymVersionId);
                insertSt.setLong(3,getNotRetiredVersionGID(nameSpaceId));
                insertSt.setLong(4,asscGID);
                insertSt.setInt(5, id);
                insertSt.setString(6, code);
                insertSt.setString(7, name);
                insertSt.setInt(8, nameSpaceId);
                insertSt.setString(9, connect);
                insertSt.setString(10, category);
                insertSt.setString(11, inverseName);
                insertSt.executeUpdate();
                map.put("asscGID", new Long(asscGID));
			}
            else
			{
                // When the name already exists, the existing gid is reused if reuse is absent or
                // "true" in any case. Any other value throws, and the catch below logs and rethrows it, so
                // asscGID is not set.
                if ( reuse == null )
				{
                    map.put("asscGID", new Long(gid));
				}
                else if (reuse.equalsIgnoreCase("true"))
				{
                    map.put("asscGID", new Long(gid));
				}
                else
				{
                    throw new Exception ("Association Name"+name+" already exists!");
				}
            }

        }
        catch (SQLException e)
		{
            // Only the message text is kept in the rethrown SQLException. Any other exception is
            // logged and rethrown the same way.
            Categories.dataDb().error(e.toString());
            throw new SQLException(e.toString());
        }
        catch (Exception e2)
		{
            Categories.dataDb().error(e2.toString());
            throw new SQLException(e2.toString());
        }
    }

    protected void buildTableFromLink(String tableName)
    throws SQLException
    {
    	this.tableName = tableName;
    	// With no dl_link_def in the source, this returns before associationGIDMap is replaced.
    	if(!SQL.checkTableExists(sourceConn, "dl_link_def"))
    	{
    		return;
    	}
        associationGIDMap = new HashMap(101);
        String selectStat = "select id, code, name from dl_link_def";
        String insertStat = dao.getStatement(tableName, "INSERT");
        copyTable(tableName, sourceConn,selectStat, targetConn, insertStat);
        createIndex(false);	
    }

    protected void processResult(ResultSet sourceRs, PreparedStatement targetSt)
    throws SQLException
    {
        try
        {
            // Link rows always get connects "C", category "A" and a null inverse name.
            int id = sourceRs.getInt(1);
            String code = sourceRs.getString(2);
            String name = sourceRs.getString(3);
            long iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
            //Set propgid AND def gid as the same
            //avoids potential conflict of duped keys
            asscGID = GidGenerator.getGID(nameSpaceId, id);
            targetSt.setLong(1,iid);
            targetSt.setLong(2,this.synonymVersionId);
            targetSt.setLong(3,getNotRetiredVersionGID(nameSpaceId));
            targetSt.setLong(4,asscGID);
            targetSt.setInt(5, id);
            targetSt.setString(6, code);
            targetSt.setString(7, name);
            targetSt.setInt(8, nameSpaceId);
            targetSt.setString(9, "C");
            targetSt.setString(10, "A");
            targetSt.setNull(11, java.sql.Types.INTEGER);
            targetSt.executeUpdate();

            //map old link ids to association gids
            associationGIDMap.put(new Integer(id), new Long(asscGID));
        }
        catch (Exception e)
		{
            Categories.data().error("Unable to copy data", e);
            throw new SQLException("unable to copy data "+e.getMessage());
        }
    }

    /**
     * Check if propname exists
     */
    protected static long propertyExist(String tableName,String property,int namespace_id)
    throws SQLException
    {
        // Reads through the shared targetConn, not a connection passed in.
        String statement = "select type_gid from " + tableName + " where name = ? and namespace_id = ?";
        long gid = -1;
        PreparedStatement st = targetConn.prepareStatement(statement);
        try
        {
        	st.setString(1, property);
        	st.setInt(2, namespace_id);
        	ResultSet rs = st.executeQuery();
        	while (rs.next())
        	{
        	    gid = rs.getLong(1);
        	}
        	rs.close();
        }
        finally
        {
        	st.close();
        }
        
        
        return gid;
    }   

    /**
     * Doubles embedded single quotes: ab'c becomes 'ab''c'. Null becomes the quoted text 'null'.
     */
    private static String quoteLiteral(String value)
    {
        if (value == null)
        {
            return "'null'";
        }
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Stays -1 until buildTable reads versionId from the map.
     */
    private long synonymVersionId = -1;    
}
