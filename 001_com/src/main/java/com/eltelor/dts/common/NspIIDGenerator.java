package com.eltelor.dts.common;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.db.dao.GeneralDAO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;

/**
Utility class to generate an instance identifier based on a specified namespace and sequence.
*/

public class NspIIDGenerator {

	// ==================================================
	// Constructors
	// ==================================================

	public NspIIDGenerator(Connection conn, GeneralDAO dao) {
		this.conn = conn;
		this.dao = dao;
		init();
	}
    
	// ==================================================
	// Private Methods
	// ==================================================
	
	private void init() {
		try {
			fSqlTarget = SQL.getConnType(conn);
			seqMap.clear();
		} catch (SQLException ex) {
			Categories.dataDb().error("Problem querying connection type: "+ex.getMessage());
		}
	}

	// ==================================================
	// Public Methods
	// ==================================================
	
	/**
	 * Get the IID for this namespace and destination table. Call {@link #synchSequences} after completely processing store to renew all sequences.
	 * @param namespaceId int
	 * @param tableName String	
	 * @return long <code>IID</code> for the named table and namespace.
	 * @throw SQLException
	 */
	public long getIID(int namespaceId, String tableName) throws SQLException {
		// Resolves the table's sequence on every call. Call synchronizeAllSequences or
		// synchSequences afterwards so the database catches up with the values cached here.
		return getTableSeqNextValue(tableName, namespaceId);
	}
	
	private long getTableSeqNextValue(String tableName, int namespaceId) throws SQLException {
		String seqName = "";
		// Always replaced by a fetched value; a failure of the global sequence is rethrown.
		long iid = -1;
		try {
			seqName = dao.getStatement(tableName, SEQUENCE_TAG);
			iid = getInstanceId(seqName,namespaceId);
		} catch(Exception ex) {
			// If the DAO lookup itself throws, seqName is still "" and the global sequence is
			// used. The fallback is skipped only when the global sequence was what just failed.
			Categories.dataDb().debug("No sequence found for table["+tableName+"]. Will use the global sequence.");
			if (!seqName.equalsIgnoreCase(GLOBAL_INST_ID_SEQ))
				iid = getInstanceId(GLOBAL_INST_ID_SEQ,namespaceId);	
			else
				throw new SQLException("Problem generating IID for table["+tableName+"]: " + ex.getMessage());
		}
		return iid;
	}
    
	private long getInstanceId(String seqStmt,int namespaceId) throws SQLException {
		// what type is this? if it starts with SELECT it's a sql statement to
		// be executed to get the namespace id sequence else it's a stored procedure
		// that should be called        
		long sequenceId = 0;          
		String stmtType = "seqName";
        
		// A plain sequence name is read from the database once. After that each call adds 1 to the
		// cached value in memory. For example, if the database returns 100, later calls use 101
		// and 102, and the database is not touched again until synchronization.
		if(!seqStmt.trim().toUpperCase().startsWith("SELECT")) {

			if(seqMap.containsKey(seqStmt)){
				Long seqId = (Long) seqMap.get(seqStmt);
               			long newSeqId = seqId.longValue()+1;
               			seqMap.put(seqStmt,new Long(newSeqId));
               			// generate nsp seqId instance id
               			long nspSequenceId = IIDGenerator.getIID(namespaceId,newSeqId);
               			return nspSequenceId;			
			}
		} else {
			// SELECT statements skip the cache check above, so they run against the database on
			// every call.
			stmtType = "sqlStatement";
		}
        
		CallableStatement cs = null;
		Statement stmt = null;
		try {
			// If init failed and fSqlTarget stayed "", the connection type is read again here.
			// If fSqlTarget matches neither group, no query runs and sequenceId stays 0.
			if (fSqlTarget.equals(""))
				fSqlTarget = SQL.getConnType(conn);
			if(fSqlTarget.equalsIgnoreCase(SQL.SQL2K) || fSqlTarget.equalsIgnoreCase(SQL.CACHE) || fSqlTarget.equalsIgnoreCase(SQL.MYSQL)) {
				if(stmtType.equals("seqName")) {
					if (!seqStmt.equalsIgnoreCase(GLOBAL_INST_ID_SEQ)) {
						// dts_nextval advances the named sequence and returns the new value
						// through output parameter 2.
						cs = conn.prepareCall("{call dts_nextval(?,?)}");
						cs.setString(1, seqStmt);
					
						if (fSqlTarget.equalsIgnoreCase(SQL.MYSQL))
							cs.registerOutParameter(2, java.sql.Types.BIGINT);
						else
							cs.registerOutParameter(2, java.sql.Types.NUMERIC);
					
						cs.executeUpdate();
						sequenceId = cs.getLong(2);						
					} else {
						// The global sequence on these targets is only read here, not advanced.
						// Its stored id is written back only during synchronization.
						String getIdQuery = "SELECT id FROM "+seqStmt;
						stmt = conn.createStatement();
						ResultSet rs = stmt.executeQuery(getIdQuery);
						// With several rows, the last row's value wins. With no rows, sequenceId
						// stays 0.
						while (rs.next()) 
							sequenceId = rs.getLong(1);
						rs.close();
					}
					Categories.dataDb().debug("Caching sequence ["+seqStmt+" ...");
				} else if(stmtType.equals("sqlStatement")) {
					stmt = conn.createStatement();
					ResultSet rs = stmt.executeQuery(seqStmt);
					while (rs.next()) {
						sequenceId = rs.getLong(1);
					}
					rs.close();
				}
			} else if(fSqlTarget.equalsIgnoreCase(SQL.ORACLE) || fSqlTarget.equalsIgnoreCase(SQL.DB2)) {
				stmt = conn.createStatement();
				if(stmtType.equals("seqName")) {
					ResultSet rs = stmt.executeQuery(" select "+seqStmt+".nextval from dual ");
                            
					while (rs.next()) {
						sequenceId = rs.getLong(1);
					}
					rs.close();
					Categories.dataDb().debug("Caching sequence ["+seqStmt+" ...");
				} else if(stmtType.equals("sqlStatement")) {
					ResultSet rs = stmt.executeQuery(seqStmt);
					while (rs.next()) {
						sequenceId = rs.getLong(1);
					}
					rs.close();
				}
			}

		    // generate nsp seqId instance id
			long nspSequenceId = IIDGenerator.getIID(namespaceId, sequenceId);

			// Only the first value fetched is stored. Later values come from the in-memory
			// increment at the top of this method.
			if(!seqMap.containsKey(seqStmt)) {
				seqMap.put(seqStmt,new Long(sequenceId));
			}

			return nspSequenceId;

		} catch (Exception e) {    
			// Every failure is rethrown as an SQLException that keeps only the original message.
			throw new SQLException("Problem generating IID from sequence["+seqStmt+"] and namespaceId["+namespaceId+"]: " + e.getMessage());
		} finally {
			if (cs != null)
				cs.close();
			if (stmt != null)
				stmt.close();
		}  
	}
    
	/**
	 * Iterates through the sequences in the sequenceMap updating the db sequence object with the sequence value.
	 * @throw SQLException
	 */
	public void synchronizeAllSequences() throws SQLException {
		Iterator it = seqMap.keySet().iterator();
		if(seqMap.size() > 0) {
			Categories.dataDb().debug("Synchronizing sequence objects in db...");
		}
		while(it.hasNext()) {
			String seqName = (String) it.next();
			Long seqVal = (Long) seqMap.get(seqName);
			// Blank names and SELECT statements have no sequence object to update, so they are
			// skipped.
			if(seqName != null && !seqName.trim().equals("") && !seqName.trim().toUpperCase().startsWith("SELECT")) {
				// Stores the next unused value, one past the last one handed out. For example, a
				// cached 102 is written as a start of 103.
				long newSeqVal = seqVal.longValue()+1;
				updateSequence(seqName, newSeqVal, 1);
			}
		}
		if(seqMap.size() > 0) {
			Categories.dataDb().debug("All sequences synchronized in db.");
		}
	}   
    
	/**
	* Update the specified sequence object with the specified start value. If the RDBMS is Oracle or DB2, the sequence is dropped and then recreated
	* with the specified start value and increment by value.
	* @param seqName
	* @param startSeqVal		
	* @param incSeqVal		
	* @throw SQLException	
	*/
	public void updateSequence(String seqName, long startSeqVal, long incSeqVal) throws SQLException {        
		if(conn != null) {
			String connType = SQL.getConnType(conn);
            
			// Oracle and DB2 sequences cannot be set directly, so the sequence is dropped and
			// recreated. If the drop fails, the create is never attempted.
			if(connType.equalsIgnoreCase(SQL.ORACLE) || connType.equalsIgnoreCase(SQL.DB2)) {
				Statement dropStmt = null;
				Statement createStmt = null;
                
				try {
					Categories.dataDb().debug("Dropping sequence -> ["+seqName+"]");
					String dropQuery = "";
                    
					dropQuery = "drop sequence "+seqName;
                    
					dropStmt = conn.createStatement();
					dropStmt.executeUpdate(dropQuery);
                    
					Categories.dataDb().debug("Executed update query -> "+dropQuery);
                    
					Categories.dataDb().debug("Creating sequence -> ["+seqName+"]");

					String createQuery = "create sequence "+seqName+" start with "+startSeqVal+" increment by "+incSeqVal;
                    
					createStmt = conn.createStatement();
					createStmt.executeUpdate(createQuery);
                    
					Categories.dataDb().debug("Executed update query -> "+createQuery);
                    
				} catch(Exception ex) {
					Categories.dataDb().error("Problem updating sequence["+seqName+"] with start value of ["+startSeqVal+"]");
					throw new SQLException("Problem updating sequence["+seqName+"] with start value of ["+startSeqVal+"]: " + ex.getMessage());
				} finally {
					if(dropStmt != null) dropStmt.close();
					if(createStmt != null) createStmt.close();
				}
            
			} else if(SQL.getConnType(conn).equalsIgnoreCase(SQL.SQL2K) || SQL.getConnType(conn).equalsIgnoreCase(SQL.CACHE) || SQL.getConnType(conn).equalsIgnoreCase(SQL.MYSQL)) {
				Statement updateStmt = null;
                
				try {
					String updateQuery = "";
                    
					if (!seqName.equalsIgnoreCase(GLOBAL_INST_ID_SEQ)) {                    
						updateQuery = "update dts_sequences " + " set sequence_id = " + startSeqVal + " where seq = '"+seqName+"'";
					} else {
						// Sets id on every row of the global table.
						updateQuery = "update GLOBAL_INSTANCE_IDENTIFIER_SEQ " + " set id = " + startSeqVal;
					}
                    
					updateStmt = conn.createStatement();
					updateStmt.executeUpdate(updateQuery);
                    
					Categories.dataDb().debug("Executed update query -> "+updateQuery);
                    
				} catch(Exception ex) {
					Categories.dataDb().error("Problem updating sequence["+seqName+"] with start value of ["+startSeqVal+"]");
					throw new SQLException("Problem updating sequence["+seqName+"] with start value of ["+startSeqVal+"]: " + ex.getMessage());
				} finally {
					if(updateStmt != null) updateStmt.close();
				}       
			}
		}
	}
    
	/**
	* Call this method to update all the sequences for the specified destination connection after 
	* a store has been completed.
	* @throw SQLException
	*/
	public void synchSequences(HashMap seqMap, Connection targetConn) throws SQLException {
		// Replaces this generator's cache with the caller's map. The sequences are then written
		// through the given destination connection.
		this.seqMap = seqMap;
		Connection prevConn = this.conn;
		this.conn = targetConn;
		try {
			synchronizeAllSequences();
		} finally {
			this.conn = prevConn;
		}
	}

	// ==================================================
	// Instance Variables
	// ==================================================
		
	private HashMap seqMap = new HashMap();
	private String fSqlTarget = "";
	private Connection conn = null;
	private GeneralDAO dao = null;

	private String SEQUENCE_TAG = "GET_SEQUENCE";
	private String GLOBAL_INST_ID_SEQ = "GLOBAL_INSTANCE_IDENTIFIER_SEQ";
}
