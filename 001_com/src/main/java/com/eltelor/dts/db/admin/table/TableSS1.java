package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.GidGenerator;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Module for copying the SS1
 */
public class TableSS1 extends DTSBaseTable{
	
	public TableSS1()throws SQLException{
		super();
	}
	/**
	 * This method is used to create the index associated with ss1.
	 * @param drop a <code>boolean</code> value passed on to the index creation
	 * as the drop flag.
	 */
	protected void createIndex(boolean drop) throws SQLException {
			/**
			 * Create the index related to the table
			 */
			SQL.createIndex(targetConn, "SS1_gid_idx", "SS1(concept_gid)", drop);
			SQL.createIndex(targetConn, "SS1_pgid_idx", "SS1(property_gid)", drop);
			SQL.createIndex(targetConn, "SS1_val_idx", "SS1(value_u)", drop);
			
		
	}//End of the method createIndex()
	
	
	/**
	 * Drops the index related to the table
	 */
	protected void dropIndex(String tablename)throws SQLException{
		
			String statment = dao.getStatement(tablename,"DROP_GID_INDEX");
			dao.dropIndex(targetConn,statment);
			statment = dao.getStatement(tablename,"DROP_PGID_INDEX");
			dao.dropIndex(targetConn,statment);
			statment = dao.getStatement(tablename,"DROP_VAL_INDEX");
			dao.dropIndex(targetConn,statment);
			
		
	}//End of the method dropIndex(String tablename)
	
	
	/**
	 * Method to build the table for each name space. This method is executed for each
	 * name space.
	 */
	protected void buildTable(String tabName)throws SQLException{
	
		// Indexes are dropped before the delete and the bulk inserts, then rebuilt with drop=false
		// at the end.
		this.dropIndex(tabName);
		
		this.deleteNamespaceObjects("SS1","CONCEPT_GID",nameSpaceId,localNamespaceFlag,false);
		Statement stmt = targetConn.createStatement();
		try {
		
		// values[0] is the minimum and values[1] the maximum GID for this namespace; the bounds
		// are inclusive.
		long[] values = GidGenerator.getNamespaceMaxAndMinGID(nameSpaceId,localNamespaceFlag);
		long minGidValue = values[0];  
        long maxGidValue = values[1];
		
		String q = "";
        q += "INSERT INTO SS1 ";
        q += "(concept_gid, property_gid, value_u, namespace_id) ";
        q += "SELECT concept_gid, property_gid, UPPER(value), "+this.nameSpaceId ;
        q += "  FROM DTS_INDEXABLE_CONCEPT_PROPERTY ";
		q += " WHERE concept_gid >= "+minGidValue+" AND concept_gid <= "+maxGidValue;
		Categories.dataDb().debug("Executing ["+q+"]");
		stmt.executeUpdate(q);
		targetConn.commit();
		
   
		// Concept names are added with property_gid 0, so they are searched together with property
		// values.
		q = "";
		q += "INSERT INTO SS1 ";
		q += "(concept_gid, property_gid, value_u, namespace_id) ";
		q += "SELECT concept_gid, 0, UPPER(name), namespace_id";
		// Only concepts whose namespace_id equals nameSpaceId are included, not a GID range as in
		// the first insert.
		q += "  FROM dts_concept where namespace_id = "+this.nameSpaceId;
		Categories.dataDb().debug("Executing ["+q+"]");
		stmt.executeUpdate(q);
		targetConn.commit();
		
		} finally {
		stmt.close();
		}
		this.createIndex(false);
	}//End of the buildTable(String tabName)
	

}//End of the class TableSS1
