package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used for updating the environment of the search_index_spec from the existing environment 
 * to the one it is being migrated to.
 */
public class TableSEARCH_INDEX_SPEC extends DTSBaseTable {
	
	
	public TableSEARCH_INDEX_SPEC()throws SQLException{
		super();
	}//End of the Constructor TableSEARCH_INDEX_SPEC()
	
	/**
	 * Method to build the table for each name space. This method is executed for each
	 * name space.
	 */
	protected void buildTable(String tabName)throws SQLException{
		
		// If the source has no such table, nothing is copied and the target is left unchanged.
		if(!SQL.checkTableExists(this.sourceConn,tabName))
			return;
			
		String[] sourceColmnNames = {"NAME",
				   "ID",
				   "PROPERTY_NAME",
				   "PROPERTY_ID",
				   "CONCEPT_NAME",
				   "CONCEPT_ID"
				  };
		// The target has one more column, NAMESPACE_ID, which processResult fills from
		// nameSpaceId.
		String[] targetColmnNames = {"NAME",
						   		"ID",
						   		"PROPERTY_NAME",
						   		"PROPERTY_ID",
						   		"CONCEPT_NAME",
						   		"CONCEPT_ID",
						   		"NAMESPACE_ID"
						  		};
		// Passed empty, so the copy uses no natural keys.
		Map sourceNaturalKeys = new HashMap();
			
		String [] sourceColmnsTypes = {"Int","Int","String","Int","String","Int"};
		String [] targetColmnsTypes = {"Int","Int","String","Int","String","Int","Int"};

		this.copyTable("SEARCH_INDEX_SPEC","SEARCH_INDEX_SPEC",sourceColmnNames,targetColmnNames,sourceColmnsTypes,targetColmnsTypes
		, sourceNaturalKeys);
		
	}//End of the buildTable(String tabName)
	
	
	/**
	 * Reads the columns by position, so they must follow the order of sourceColmnNames. getInt
	 * returns 0 for SQL NULL, so missing ids are written as 0.
	 */
	public void processResult(
    		String[] sourceColmnsTypes,
    		String[] targetColmnsTypes,
    		ResultSet sourceRs,
    		PreparedStatement targetSt,
    		String sourceTableName)throws SQLException{
    	
    	try{
    	String name = sourceRs.getString(1);
    	int id = sourceRs.getInt(2);
    	String property_name = sourceRs.getString(3);
    	int property_id = sourceRs.getInt(4);
    	String concept_name = sourceRs.getString(5);
    	int concept_id = sourceRs.getInt(6);
    	
    		targetSt.setString(1,name);
    		targetSt.setLong(2,id);
    		targetSt.setString(3,property_name);
    		targetSt.setLong(4,property_id);
    		targetSt.setString(5,concept_name);
    		targetSt.setLong(6,concept_id);
    		
    		targetSt.setInt(7,this.nameSpaceId);
    		targetSt.executeUpdate();
    		
    	}catch(Exception e){
    		// The full exception is logged here because the rethrown SQLException keeps only its
    		// message.
    		Categories.data().error("Unable to copy data",e);
    		throw new SQLException("unable to copy data "+e.getMessage());
    	}
    	
    	
    }//End of the method processResult
    


}//End of the class TableSEARCH_INDEX_SPEC
