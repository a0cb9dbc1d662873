package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

public class TableDTS_CONCEPT extends DTSBaseTable
{
    private Set duplicateId;
    private Set duplicateCode;
    private Set duplicateName;
    
    public 
    TableDTS_CONCEPT () throws SQLException
    {
    }
    
    /**
	 * Implement the method to create index on the table
	 */
	protected void 
	createIndex (boolean drop) throws SQLException
	{
		// create all the indexes
	    SQL.createIndex (targetConn, "dts_con_id_idx", "DTS_CONCEPT(ID)", drop);
	    SQL.createIndex (targetConn, "dts_con_code_idx", "DTS_CONCEPT(CODE)", drop);
	    SQL.createIndex (targetConn, "dts_con_name_idx", "DTS_CONCEPT(name)", drop);
	    SQL.createIndex (targetConn, "dts_con_kind_idx", "DTS_CONCEPT(KIND_GID)", drop);
	    SQL.createIndex (targetConn, "dts_con_value_u_idx", "DTS_CONCEPT(VALUE_U)", drop);
	    SQL.createIndex (targetConn, "dts_concept_gv_idx", "DTS_CONCEPT(CONCEPT_GID, VALUE_U)", drop);
	    if (SQL.getConnType(targetConn).equals(SQL.ORACLE)) {
	        try {
	            Statement stmt = targetConn.createStatement();
	            stmt.executeUpdate("create bitmap index dts_con_nmsp_idx on dts_concept (namespace_id)");
	            stmt.close();
	        }
	        catch (SQLException ex) {
	            Categories.dataDb().warn("Problem creating bitmap index dts_con_nmsp_idx  on dts_concept (namespace_id). Will create normal index instead");
	            SQL.createIndex (targetConn, "dts_con_nmsp_idx", "DTS_CONCEPT(namespace_id)", drop);   
	        }
	    }
	    else SQL.createIndex (targetConn, "dts_con_nmsp_idx", "DTS_CONCEPT(namespace_id)", drop);
	}

	/**
	 * Implements the method to drop all the indexes
	 */
	protected void 
	dropIndex (String tableName) throws SQLException
	{
        String statement = dao.getStatement (tableName, "DROP_ID_INDEX");
        dao.dropIndex (targetConn, statement);
        
        statement = dao.getStatement (tableName, "DROP_CODE_INDEX");
        dao.dropIndex (targetConn, statement);
                        
        statement = dao.getStatement (tableName, "DROP_NAME_INDEX");
        dao.dropIndex (targetConn, statement);
        
        statement = dao.getStatement (tableName, "DROP_NMSP_INDEX");
        dao.dropIndex (targetConn, statement);
    
        statement = dao.getStatement (tableName, "DROP_KIND_INDEX");
        dao.dropIndex (targetConn, statement);        

        statement = dao.getStatement (tableName, "DROP_VALUE_U_INDEX");
        dao.dropIndex (targetConn, statement);

        statement = dao.getStatement (tableName, "DROP_CG_V_INDEX");
        dao.dropIndex (targetConn, statement);
	}
	
    protected void 
    buildTable (String tableName) throws SQLException
    {
		// copy the table
		this.tableName = tableName;

	    String selectStat = "select archive_iid, concept_gid, id, code, name, kind_gid, primitive, value_u from dts_concept_archive where namespace_id = " + nameSpaceId;
	    // restrict to the rows of the current version
	    selectStat += " and version_in = " + versionGId;
	    
	    String insertStat = "insert into dts_concept values (?,?,?,?,?,?,?,?,?)";
	    duplicateId = new HashSet ();
	    duplicateCode = new HashSet ();    
	    duplicateName = new HashSet ();    

	    boolean dropConstraintsIndexes = getDropConstraintsIndexes ("dts_concept_archive", tableName, targetConn, targetConn);
	    	
	    if (dropConstraintsIndexes)
	    {
	        // disable the constraints
	        enableConstraints (tableName, targetConn, false);
	        
	        // drop all the indexes
	        dropIndex (tableName);
	    }
	    
        copyTable (tableName, targetConn, selectStat, targetConn, insertStat);

	    if (dropConstraintsIndexes)
	    {
	        // enable the constraints
	        enableConstraints (tableName, targetConn, true);
	        
	        // recreate all the indexes
	        createIndex (false);
	    }	    
    }
    
    /**
     * 
     * @param sourceRs ResultSet of the first source table
     * @param targetSt Statement of the target table
     * @throws SQLException
     */
    protected void 
    processResult (ResultSet sourceRs, PreparedStatement targetSt) throws SQLException
    {
        try 
        {
            long archive_iid = sourceRs.getLong(1);
            long concept_gid = sourceRs.getLong(2);
		    int id = sourceRs.getInt(3);
		    String code = sourceRs.getString(4);
            String name = sourceRs.getString(5);

		    Integer idObject = new Integer (id);

		    // only process if it isn't a duplicate id, code or name
            if (this.duplicateId.contains(idObject)) {
            	logDuplicateInfo (tableName + " there is a duplicate id");
            	logDuplicateDebug (tableName + " " + idObject);
            }
            else {
            	this.duplicateId.add(idObject);

            	if (this.duplicateCode.contains(code)) {
            		logDuplicateInfo (tableName + " there is a duplicate code");
            		logDuplicateDebug (tableName + " " + code);
            	}
            	else {
            		this.duplicateCode.add(code);

            		if (this.duplicateName.contains(name)) {
            			logDuplicateInfo (tableName + " there is a duplicate name");
                		logDuplicateDebug (tableName + " " + name);
            		}
            		else {
            			this.duplicateName.add(name);

                		targetSt.setLong(1, concept_gid);
                		targetSt.setLong(2, id);
                		targetSt.setString(3, code);
                		targetSt.setString(4, name);
                		targetSt.setInt(5, nameSpaceId);
                        long kind_gid = sourceRs.getLong(6);
                        if (!sourceRs.wasNull()) {
                            targetSt.setLong (6, kind_gid);
                        } 
                        else {
                            targetSt.setNull(6, Types.NUMERIC);
                        }
                		String primitive = sourceRs.getString(7);
                		targetSt.setString(7, primitive);
                		String value_u = sourceRs.getString(8);
                		targetSt.setString(8, value_u);
                		targetSt.setLong(9, archive_iid);
                		targetSt.executeUpdate ();
             		}
            	}
            }
        } 
		catch (Exception e)
        {
            Categories.data ().error ("Unable to copy data", e);
            throw new SQLException ("unable to copy data " + e.getMessage ());
        }
    }
}
