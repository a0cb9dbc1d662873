/*
 * Rebuilds the search_index table for the current namespace from the search_index_spec rows.
 * buildTable first fills in each spec's property_id and concept_id by looking up its property and
 * concept names. It then builds a temporary ds_tmp table of concept and supertype pairs. Next it
 * inserts matching uppercased property values from two property tables, and finally drops the
 * temporary table. Indexes are dropped and constraints disabled before loading, and both are
 * restored afterwards.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * A Module for copying the SEARCH_INDEX table.
 */
public class TableSEARCH_INDEX extends DTSBaseTable {
	
	
	 public void buildSearchIndex()throws SQLException{
	}//End of the method buildSearchIndex()
	
	 
	 public TableSEARCH_INDEX() throws SQLException{
			super();
		}

   
	/**
	 * Does nothing when skipConstraints() is true; buildTable passes true as the drop flag.
	 */
	public void createIndex(boolean drop) throws SQLException {
		if(!skipConstraints()){
			/**
			 * Create the index related to the table
			 */
			SQL.createIndex(targetConn, "search_index_id_idx", "search_index (id)", drop);
			SQL.createIndex(targetConn, "search_index_con_idx", "search_index (con)", drop);
			SQL.createIndex(targetConn, "search_index_val_idx", "search_index (val)", drop);
			
		}	
	}//End of the method createIndex(boolean drop)
	
	
	/**
	 * Each drop statement is looked up in dao by key under the given table name, so each key must
	 * be defined for that table.
	 */
	public void dropIndex(String tablename)throws SQLException{
		if(!skipConstraints()){
			/**
			 * Drops the index related to the table
			 */
			String statement = dao.getStatement(tablename,"DROP_ID_INDEX");
			dao.dropIndex(targetConn,statement);
			statement = dao.getStatement(tablename,"DROP_CON_INDEX");
			dao.dropIndex(targetConn,statement);
			statement = dao.getStatement(tablename,"DROP_VAL_INDEX");
			dao.dropIndex(targetConn,statement);
			
			
		}	
	}//End of the method dropIndex(String tablename)
	
	
	protected void buildTable(String tabName)throws SQLException{
		String q;
		this.tableName=tabName;
		// Constraints are disabled and indexes dropped before the bulk inserts, then restored at
		// the end of the try block.
		this.enableConstraints(this.tableName,targetConn,false);
		this.dropIndex(this.tableName);
		Statement stmt = targetConn.createStatement();
		try {
		
		q = "";
        q += "UPDATE search_index_spec ";
        q += "SET property_id = ";
        q += "    (SELECT type_gid ";
        q += "      FROM DTS_PROPERTY_TYPE ";
        q += "      WHERE name = property_name ";
        // Namespace filters are added only when nameSpaceId reaches NAMESPACE_ID_MIN_THRESHOLD;
        // below it every spec row is updated and names match across all namespaces.
        if (this.nameSpaceId>=this.NAMESPACE_ID_MIN_THRESHOLD) {
            q += " and namespace_id = "+nameSpaceId;
        }
        q += "    ), ";
        q += "    concept_id = ";
        q += "    (SELECT concept_gid ";
        q += "       FROM DTS_CONCEPT ";
        q += "      WHERE name = concept_name ";
        if (this.nameSpaceId>=this.NAMESPACE_ID_MIN_THRESHOLD) {
            q += " and namespace_id = "+nameSpaceId;
        }
        q += "    ) ";
        if (this.nameSpaceId>=this.NAMESPACE_ID_MIN_THRESHOLD) {
            q += " WHERE namespace_id = "+nameSpaceId;
        }
        // A spec name with no matching row gets NULL, as in standard SQL, and so it joins nothing
        // in buildQuery.
        stmt.executeUpdate(q);
        
        // ds_tmp must exist before the two inserts below, because they join it.
        this.createDirectSupsTmp();
        
        stmt.executeUpdate(this.buildQuery("DTS_INDEXABLE_CONCEPT_PROPERTY"));
        targetConn.commit();
        stmt.executeUpdate(this.buildQuery("DTS_SEARCHABLE_CON_PROP"));
        targetConn.commit();
        
        this.dropDirectSupsTmp();
        
        this.enableConstraints(this.tableName,targetConn,true);
		this.createIndex(true);
		} finally {
			stmt.close();
		}
	}//End of the method buildTable(String tabName)
	
	
	/**
	 * Selects a value when its property equals a spec's property_id and its concept has that
	 * spec's concept_id as a ds_tmp supertype. For example, spec 5 with concept 10 picks up
	 * concept 42 if ds_tmp holds (42, 10).
	 */
	private String buildQuery(String table) {
        String q = "";
       
        
        q = "";
        q += "INSERT INTO search_index ";
        q += "(id, con, val, namespace_id) ";
        q += "SELECT DISTINCT search_index_spec.id, "+table+".CONCEPT_GID, UPPER(value), namespace_id ";
        q += "  FROM search_index_spec, "+table+", ds_tmp ";
        q += " WHERE "+table+".property_gid = search_index_spec.property_id ";
        q += "   AND "+table+".concept_gid = ds_tmp.con ";
        q += "   AND ds_tmp.sup = search_index_spec.concept_id ";
        q += "   AND search_index_spec.namespace_id = "+nameSpaceId;
        return q;
    }
	
	
	/**
	 * Drops any leftover ds_tmp first, so a rerun starts from an empty table.
	 */
	void createDirectSupsTmp() throws SQLException {
        Statement stmt = targetConn.createStatement();
        SQL.dropTable(targetConn, "ds_tmp");
        String q = this.dao.getStatement(this.tableName,"CREATE_TABLE_DS_TMP");
        stmt.executeUpdate(q);
        q = this.dao.getStatement(this.tableName,"INSERT_TABLE_DS_TMP");
        stmt.executeUpdate(q);
        stmt.close();
        SQL.createIndex(targetConn, "i_ds_tmp__con", "ds_tmp(con)", true);
        SQL.createIndex(targetConn, "i_ds_tmp__sup", "ds_tmp(sup)", true);
    }
    
    /**
     * Drop the temp table used for direct supertypes.
     */
    void dropDirectSupsTmp() throws SQLException {
        SQL.dropTable(targetConn, "ds_tmp");
    }
	  

}//End of the class TableSEARCH_INDEX
