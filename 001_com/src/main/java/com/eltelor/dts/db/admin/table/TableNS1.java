package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

/**
 * A Module for copying the NS1 table.
 */
public class TableNS1 extends DTSBaseTable {
	
	
	/**
	 * Only delegates to the base constructor, so any SQLException it raises reaches the caller.
	 */
	public TableNS1() throws SQLException{
		super();
	}
	
	
	/**
	 * This method is used to create the index associated with ns1.
	 * @param drop a <code>boolean</code> value passed on to the index creation
	 * as the drop flag.
	 */
	protected void createIndex(boolean drop) throws SQLException {
		// When constraints are skipped, no NS1 indexes are created; dropIndex skips the same way,
		// so the two stay paired.
		if(!skipConstraints()){
			/**
			 * Create the index related to the table
			 */
			SQL.createIndex(targetConn, "NS1_cid_idx", "NS1(concept_gid)", drop);
			SQL.createIndex(targetConn, "NS1_vid_idx", "NS1(value_id)", drop);
			SQL.createIndex(targetConn, "NS1_pgid_idx", "NS1(property_gid)", drop);
			SQL.createIndex(targetConn, "NS1_token_idx", "NS1(token)", drop);
			
			
		}	
	}//End of the method createIndex(boolean drop)
	
	
	/**
	 * Drops each NS1 index through the per-table DAO statements, in the same order createIndex
	 * builds them.
	 */
	protected void dropIndex(String tablename)throws SQLException{
		if(!skipConstraints()){
			/**
			 * Drops the index related to the table
			 */
			String statment = dao.getStatement(tablename,"DROP_CID_INDEX");
			dao.dropIndex(targetConn,statment);
			statment = dao.getStatement(tablename,"DROP_VID_INDEX");
			dao.dropIndex(targetConn,statment);
			statment = dao.getStatement(tablename,"DROP_PGID_INDEX");
			dao.dropIndex(targetConn,statment);
			statment = dao.getStatement(tablename,"DROP_TOKEN_INDEX");
			dao.dropIndex(targetConn,statment);
			
		
		}	
	}//End of the method dropIndex(String tablename)

	/**
	 * Method to build the table for each name space. This method is executed for each
	 * name space.
	 */
	protected void buildTable(String tabName)throws SQLException{
		this.tableName = tabName;
		// Constraints are off and indexes dropped before the bulk delete and insert; both are
		// restored at the end.
		this.enableConstraints(this.tableName,targetConn,false);
		this.deleteNamespaceObjects("NS1","CONCEPT_GID",nameSpaceId,localNamespaceFlag,false);
		this.dropIndex(tableName);
		long beg = System.currentTimeMillis();
		String q = "";
		
        
        q = "";
        q += "INSERT INTO NS1 ";
        q += "(concept_gid, property_gid, value_id, token, namespace_id) ";
        q += "VALUES(?,?,?,?,?) ";
        PreparedStatement stmt_u = targetConn.prepareStatement(q);
        Statement stmt = null;
        ResultSet res = null;
        try {
        
        
        q = "";
        // The namespace id is selected as a literal, but the insert takes it from nameSpaceId, not
        // from this column.
        q += "SELECT concept_gid, property_gid, value, "+ this.nameSpaceId;
        q += "  FROM DTS_INDEXABLE_CONCEPT_PROPERTY, dts_property_type ";
        q += " WHERE DTS_INDEXABLE_CONCEPT_PROPERTY.property_gid = dts_property_type.type_gid ";
        q += "   AND dts_property_type.contains_index = 'T' ";
        // Below the threshold, indexed property types from every namespace are included.
        if(this.nameSpaceId>=this.NAMESPACE_ID_MIN_THRESHOLD){
        	q += " AND dts_property_type.namespace_id = "+this.nameSpaceId;
        }
        // The position counter below depends on this ordering, because it restarts only when
        // concept or property changes.
        q += " ORDER BY concept_gid, property_gid ";
        stmt = targetConn.createStatement(); 
        res = stmt.executeQuery(q);
        int v = 1;
        int n = 0;
        long oldCon = -1, oldProp = -1;
        while (res.next()) {
            // Logs progress and commits periodically, so a long load does not hold one huge
            // transaction.
            if (++n % 1000 == 0) {
                Categories.dataDb().info("NS1: result "+n+" "+((System.currentTimeMillis()-beg)/1000)+" secs");
                targetConn.commit();
            }
            long con = res.getLong(1);
            long prop = res.getLong(2);
            // Token positions restart at 1 for each new concept/property pair. Several values of
            // the same pair keep counting; for example, "A B" then "C" give positions 1, 2, 3.
            if (oldCon != con) {
                v = 1;
            }
            if (oldProp != prop) {
                v = 1;
            }
            String val = res.getString(3);
            stmt_u.setLong(1, con);
            stmt_u.setLong(2, prop);
            stmt_u.setInt(5, nameSpaceId);
            // The value is normalized before splitting on whitespace, so one row can produce zero
            // or many NS1 rows.
            val = SQL.toContainsNormalForm(val,false);
            StringTokenizer st = new StringTokenizer(val);
            while(st.hasMoreTokens()){
                String token = st.nextToken();
                stmt_u.setInt(3, v);
                stmt_u.setString(4, token);
                stmt_u.executeUpdate();
                v++;
            }
            oldCon = con;
            oldProp = prop;
        }//End of while loop
        targetConn.commit();
        } finally {
            try {
                if (res != null) res.close();
            } finally {
                try {
                    if (stmt != null) stmt.close();
                } finally {
                    stmt_u.close();
                }
            }
        }
		this.enableConstraints(this.tableName,targetConn,true);
		this.createIndex(false);
		this.synchAllSequences();
	}//End of the method buildTable(String tabName)

}//End of the class TableNS1
