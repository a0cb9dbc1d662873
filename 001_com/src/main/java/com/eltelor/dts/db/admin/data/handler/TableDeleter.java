package com.eltelor.dts.db.admin.data.handler;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.log4j.LogConfigLoader;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.xml.XmlUtilities;
import com.eltelor.dts.db.admin.DBContext;
import com.eltelor.dts.db.admin.DTSBaseTable;
import com.eltelor.dts.db.admin.DbContentMgr;
import com.eltelor.dts.db.admin.ResumeController;
import com.eltelor.dts.db.admin.data.DataConversion;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Handles the deletes that are done on tables. These typically function as a parent
 * table update, for example: delete rows from a table and archive corresponding rows
 * in the active and archive tables as well.
 */
public class TableDeleter {
	
	/** Creates new instance */
	public TableDeleter() {

		init();
	}
	
	/** Constructs a TableDeleter with a reader */
	public TableDeleter(Reader in) {
		
		reader = in;
		init();
	}
	
	/** Sets a Reader for this TableDeleter */
	public void setReader(Reader in) {
		
		reader = in;
	}

	/** Gets the Reader for this TableDeleter */
	public Reader getReader() {
		
		return reader;
	}
	
	/** Sets the delimiter for this TableDeleter */
	public void setDelimiter(String delimit) {
		
		delimiter = delimit;
	}
	
	/** Gets the delimiter for this TableDeleter */
	public String getDelimiter() {
		
		return delimiter;
	}
	
	/** Initialization function to be called by constructor for this class */
	public void init() {
		
	}
	
	/**
	 * Deletes the table with the associated table name. This is typically called
	 * on the archive side and will archive/update the respective rows from another
	 * table.
	 *
	 * @param con the connection to get a connection
	 * @param tableName table name
	 * @param retireStmt used to prepare the statement; this is set elsewhere and passed in here
	 * @param rc the resume controller for this deletion
	 * @return count of rows deleted
	 */
	public long deleteTable(Connection con, String tableName, String retireStmt, String retireStmtParams,
			String baseTableName, String baseDeleteStmt, String baseDeleteStmtParams,
		String newVersionIn, String versionOut, ResumeController rc) throws SQLException, IOException, Exception {
		
		long rowCount = 0;
		boolean headerRetrieved = false;
		long beg = System.currentTimeMillis();
		//keep track of current line number for logging error for batchUpdate
		int lineNumber = 0 ;
		// lineNumber is not used for logging batch update errors
		// because executeBatch() is not called for every line,
		// only every commitRowCount lines.
		// This holds the line of the last successful executeBatch(), so the
		// position of a failure inside the following batch can be reported
		
		int lastBatchUpdateLineNumber = 0 ;
		
		// Kept so rows with INACTIVATE F can go back to the statement passed in.
		String origRetireStmt = retireStmt;
		//grab resume controller information
		cxt = rc.getDBContext();
		
		// -1 tells the caller the table was skipped for resume, distinct from 0 rows deleted.
		if(!rc.resumeTable()) {
			//we're not resuming on this table
			if (reader != null) {
				reader.close();
			}
			return -1;
		}
		
		//retrieve the retire statement parameters
		retireStParams = retireStmtParams;
		baseDeleteStParams = baseDeleteStmtParams;

		// batch updates can be turned off with the batchupdate property
		useBatchUpdate = true;
		// Only the value false, in any case, turns batching off.
		String batchUpdate = System.getProperty("batchupdate", "true");
		if (batchUpdate.equalsIgnoreCase("false")) {
			useBatchUpdate = false;
		}
		// Batching is off for this base table because retireArchiveRow reads getUpdateCount()
		// right after each retire to decide on the ResultSet fallback, which needs an immediate
		// executeUpdate.
		if ("DTS_SEARCHABLE_CON_PROP".equalsIgnoreCase(baseTableName)) {
			useBatchUpdate = false;
		}
		
		// commit rowcount for every x hundred rows deleted
		int commitCount = Integer.valueOf(System.getProperty("commitrowcount", "1000")).intValue();
		
		//start at the "last line" imported; if we're continuing from a terminate,
		//this will be the last line imported from the status table
		int startAtLine = rc.getLastImportLineNumber();
		
		//create a status entry for this import or update the previous entry
		rc.createOrUpdateImportStatusEntry(startAtLine);
			
		
		try {
			if(reader != null) {
				//put the new version into the retire statement
				if (retireStmt.indexOf("[[NEW_VERSION_IN]]") != -1) {
					// The placeholder is replaced once; String.valueOf turns a null version into
					// the text null.
					retireStmt = DataConversion.replace(retireStmt, 
							"[[NEW_VERSION_IN]]", String.valueOf(newVersionIn));
				}
				
				String previousStatus = "";
				//read the data and import it
				while(reader.ready())
				{
					// The reader must be a BufferedReader; the loop ends as soon as ready()
					// returns false.
					String buffer = ((BufferedReader)reader).readLine();
					if((buffer == null) || buffer.equals(""))
						continue;
					
					// Blank lines are skipped before counting, so lineNumber counts non-blank
					// lines and the header is line 1. Data lines are processed only when
					// lineNumber > startAtLine + 1: with startAtLine 0 processing starts at line
					// 2, with 1000 it starts at line 1002.
					lineNumber++;
					
					if(headerRetrieved)
					{
						//we haven't gotten back to where we need to be yet for resume, so
						//skip any data
						if(lineNumber > startAtLine + 1)
						{	
							//if we see change for inactive_ind, then change retire_archive_statement and
							//reprepare statements
							String thisStatus = parseRow(buffer)[DTSBaseTable.getHeaderIndex("INACTIVATE", headerVec)];
							// previousStatus is empty only before the first data row, so the
							// statements are prepared on the first processed row and again
							// whenever the INACTIVATE value changes between consecutive rows.
							if (previousStatus.equals("") || !previousStatus.equalsIgnoreCase(thisStatus)) {
								if (!previousStatus.equals("")) {
									//flush the pending batch before re-preparing
									Categories.dataDb().info("forcing commit, the INACTIVE column has changed from "
											+ previousStatus + " to " + thisStatus + " at lineNumer:" + lineNumber);
									// Rows queued so far belong to the statements about to be
									// replaced; without this flush they would never be executed.
									executeBatch();
								}
								// T selects the retire-archive statement and F restores the
								// statement passed in; any other value keeps the current statement
								// text, which is still re-prepared below.
								if (null != thisStatus && thisStatus.equalsIgnoreCase("T")){
									retireStmt = DTSBaseTable.getImportStatement(tableName, 
											DTSBaseTable.RETIRE_ARCHIVE_STATEMENT1);
									retireStmt = DTSBaseTable.replaceVarHolders(retireStmt);
								} else if (null != thisStatus && thisStatus.equalsIgnoreCase("F")) {
									retireStmt = origRetireStmt;
								}
								prepareStatements(con, retireStmt, baseTableName, baseDeleteStmt, true);
							}
							previousStatus = thisStatus;
							
							// Without a base table each line is deleted from tableName itself and
							// counts once; otherwise the retire or archive runs before the base
							// delete and the line counts twice.
							if(baseTableName == null || baseTableName.equals(""))
							{
								//no base table, delete the row from the table itself
								preDeleteWork(con, "", tableName);
								deleteBaseTableRow(con, buffer, tableName);
								postDeleteWork(con, "", tableName);
								rowCount++;
							}
							else {
								//since we have the base table and update side tables, do
								//the archive first and the base table deletion next
								preDeleteWork(con, tableName, "");
								//retire (inactivate) or archive the passed in row. If we're doing
								//retire, no archiving will be done
								retireArchiveRow(con, buffer, tableName, newVersionIn, versionOut);
								postDeleteWork(con, tableName, "");
								rowCount++;
								
								//prepare to delete data from the base table
								preDeleteWork(con, "", baseTableName);
								
								deleteBaseTableRow(con, buffer, baseTableName);
								postDeleteWork(con, "", baseTableName);
								//no need to do both retire and archive for the
								//base tables, delete the row and count it...
								rowCount++;
								
							}
							
							//set counts in resume controller every x hundred rows instead than rely on resume controller
							//to do this for every line
							if(rowCount % commitCount == 0) {
								// Stored as lineNumber - 1, the number of data lines handled,
								// which matches the startAtLine check on resume. rowCount grows by
								// 2 per line when a base table is given, so with commitrowcount
								// 1000 this fires every 500 lines, while with an odd value such as
								// 999 it fires only every 999 lines. commitrowcount is used as a
								// divisor, so it must not be 0.
								rc.updateStatus(lineNumber - 1);
								
								//commit the data
								executeBatch();
								con.commit();
								// logBatchUpdateError counts positions in a failed batch from this
								// line.
								lastBatchUpdateLineNumber = lineNumber ;
								Categories.dataDb().info("Deleted " + tableName + " + "+ baseTableName + " rows : # " +  rowCount + " in " + ((System.currentTimeMillis() - beg)/1000) + " secs");
							}
						}
					}
					else
					{
						//obtain the header info for the file
						if(!getHeaders(buffer))
						{
							//oops, couldn't find any headers
							break;
						}
						
						headerRetrieved = true;
					}
				}
				
				//update the resume controller for the last grouping of rows
				rc.updateStatus(lineNumber - 1);
				// Flushes and commits the rows after the last full commitrowcount group; with an
				// empty input the status recorded is -1.
				executeBatch();
				con.commit();
				Categories.dataDb().info("Total rows deleted from table " + tableName + " + " + baseTableName + " : " + rowCount + " in " + ((System.currentTimeMillis() - beg)/1000) + " secs");
			}
		}
        catch (BatchUpdateException bue) {
            // BatchUpdateException and IOException are caught before the general handler; every
            // path rolls back the open transaction and rethrows the original exception.
            logBatchUpdateError(bue, lastBatchUpdateLineNumber, tableName);
            rollbackTransaction(con);
			throw bue;
        }
        catch (IOException ie) {
            Categories.dataDb().error("Error occured (IOException) while  deleting line #[" + lineNumber + "] of table " + tableName, ie);
            rollbackTransaction(con);
			throw ie;
        }
        catch (Exception e) {
            logError(e, lineNumber, tableName);
            rollbackTransaction(con);
			throw e;
        }
        finally {
			// The reader is closed on every path, so another deleteTable call needs a new reader.
			if (reader != null) {
				reader.close();
			}
        }
        
		return rowCount;
		
	}

	/**
	 * Runs the queued batches of both statements when batching is on; with batching off each row
	 * was executed when bound, so nothing is queued.
	 */
	private void executeBatch() throws SQLException {
		if (useBatchUpdate) {
			if (retireStatment != null)
				printBatchSuccess(retireStatment.executeBatch());
			if (baseDeleteStatement != null)
				printBatchSuccess(baseDeleteStatement.executeBatch());
		}
	}

	/**
	 * SUCCESS_NO_INFO and EXECUTE_FAILED are the negative JDBC markers; an update count of 0 gets
	 * no label.
	 */
	private void printBatchSuccess(int[] intArr) {
		StringBuffer sb = new StringBuffer();
		
        sb.append("Batch Success array:  \n");
		for (int i = 0; i<intArr.length; i++) {
			sb.append("stmt(" + i + ")=" + intArr[i] + ": analysis = "  );
			if (intArr[i] == Statement.SUCCESS_NO_INFO) {
				sb.append("SUCCESS_NO_INFO");
			} else if (intArr[i] == Statement.EXECUTE_FAILED) {
				sb.append("EXECUTE_FAILED");
			} else if (intArr[i] > 0) {
				sb.append("SUCCESS");
			}
		}
		Categories.dataDb().debug(sb.toString());
	}

    /**
     * If every entry is EXECUTE_FAILED, or the array is empty, only line lastBatchUpdateLineNumber
     * + 1 is reported. Otherwise entry i maps to line lastBatchUpdateLineNumber + i + 1; with a
     * last commit at line 1001, a failed entry 3 is reported as line 1005.
     */
    private void logBatchUpdateError(BatchUpdateException bue, int lastBatchUpdateLineNumber, String tableName) {
        Categories.dataDb().error("Error occured (BatchUpdateException) while deleting table " + tableName, bue);
        int[]updateCounts = bue.getUpdateCounts();
        int failCount = 0;
        for(int i=0; i<updateCounts.length; i++) {
            if(updateCounts[i] == Statement.EXECUTE_FAILED)
                failCount++;
        }
        
        if(failCount == updateCounts.length) {
            int failedLineNumber = lastBatchUpdateLineNumber + 1;
            Categories.dataDb().error("Delete failed at line #" + failedLineNumber + "] of table " + tableName, bue.getNextException());
        }
        else{
            for(int i=0; i<updateCounts.length; i++) {
                if(updateCounts[i] == Statement.EXECUTE_FAILED) {
                    int failedLineNumber = lastBatchUpdateLineNumber + i + 1;
                    Categories.dataDb().error("Delete failed at line #" + failedLineNumber + "] of table " + tableName, bue.getNextException());
                }
            }
        }
    }
    
    private void logError(Exception e, int lineNumber, String tableName) {
        Categories.dataDb().error("Error occured (" + e.getClass().getName() +
                                  ") while  deleting line #[" + lineNumber + "] of table " + tableName, e);
    }

	/**
	 * con may be null; the rollback undoes everything since the last commit on the connection.
	 */
	private void rollbackTransaction(Connection con) throws SQLException {
		if(con != null) {
			con.rollback();
			Categories.dataDb().info("Rollback on last transaction as exception handled.");
		}
	}
	
	/**
	 * Interim list to hold values for debugging.
	 */
	private ArrayList debugValueList = new ArrayList();

	/**
	 * Used to retire rows in the DTS_SEARCHABLE_CON_PROP_ARCH table. It allows us to
	 * query for all rows in the table matching the conGid, propGid, and versionOut fields, and compare
	 * values - if a row in the database has a matching value - we will set its versionOut value using
	 * an updatable ResultSet.
	 * 
	 * @param con the Connection.
	 * @param conGid value of DTS_SEARCHABLE_CON_PROP_ARCH.CONCEPT_GID.
	 * @param propGid value of DTS_SEARCHABLE_CON_PROP_ARCH.PROPERTY_GID.
	 * @param value value of DTS_SEARCHABLE_CON_PROP_ARCH.VALUE.
	 * @param newVersionIn new value of DTS_SEARCHABLE_CON_PROP_ARCH.VERSION_OUT.
	 * @param versionOut previous version of the DTS_SEARCHABLE_CON_PROP_ARCH row (for query).
	 * @return count of rows updated.
	 * @throws SQLException if unable to execute statements.
	 */
	private int retireSearchableConProp(Connection con, long conGid, long propGid, String value,
							String newVersionIn, String versionOut) throws SQLException {

		int updateCount = 0;
		
		// Prepared once per instance and reused across calls until cleanup(); the result set is
		// updatable so version_out can be set row by row.
		if (retireSPropConPS == null) {
			String query = "SELECT " + "archive_iid" + ", value, " + "version_out"
					+ " FROM dts_searchable_con_prop_arch" + " WHERE concept_gid = ? AND property_gid = ? AND "
					+ "version_out" + " = ?";
			Categories.dataDb().debug("Retire Searchable Con Prop SQL Query: " + query);
			// create an updatable result set
			retireSPropConPS = con.prepareStatement(query, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
		}
		
		debugValueList.clear();
		boolean resultFound = false;
		
		retireSPropConPS.setLong(1, conGid);
		retireSPropConPS.setLong(2, propGid);
		retireSPropConPS.setString(3, versionOut);
		
		ResultSet rset = retireSPropConPS.executeQuery();
		while (rset.next()) {
			resultFound = true;
 			String val = rset.getString(2);
 			debugValueList.add(val);
			// Values are compared in Java, exactly and case-sensitively; every row with an equal
			// value gets the new version_out.
			if (val.equals(value)) {
				// set the version_out for this row
				rset.updateString(3, newVersionIn);
				// update the row
				rset.updateRow();
				updateCount++;
			}
		}
		rset.close();
		if (!resultFound) {
			Categories.dataDb().debug("No results returned for Retire Searchable Con Prop SQL Query.");
		}
		
		// The candidate values are logged only when rows matched the gids and version but none
		// matched the value.
		if (updateCount == 0 && debugValueList.size() > 0) {
			Categories.dataDb().debug("No update done.");
			Categories.dataDb().debug("Value to update -> " + value);
			for (int i = 0; i < debugValueList.size(); i++) {
				String s = (String) debugValueList.get(i);
				Categories.dataDb().debug("Value in DB -> " + s);
			}
		}
		return updateCount;
	}
	
	/** 
	 * Handles archiving of a table based on the tablename
	 *
	 * @param con the connection
	 * @param buffer containing the data for the archive
	 * @param tableName the table name associated with the data in this row
	 * @param newVersionIn the new version used to retire the row
	 * @param versionOut the current version_out of the row
	 */
	private void retireArchiveRow(Connection con, String buffer, 
		String tableName, String newVersionIn, String versionOut) throws Exception {
		
		// A plain UPDATE is tried first; only when batching is off can its update count be read,
		// and a count of 0 falls back to the row-by-row ResultSet method.
		if (tableName.equalsIgnoreCase(DTS_SEARCHABLE_CON_PROP_ARCH)) {
			updateRow(retireStatment, retireStParams, buffer, tableName, con);
			if (!useBatchUpdate){
				if (retireStatment.getUpdateCount() == 0) {
					Categories.dataDb().debug("Using updatable ResultSet method to retire row: " + buffer);
					// parseBaseTableRow drops the version columns, so fields 0 to 2 are concept
					// gid, property gid and value in header order.
					String[] rowData = parseBaseTableRow(buffer);
					long namespaceId = Long.parseLong(rowData[0]);
					long propId = Long.parseLong(rowData[1]);
					// The field is escaped, so it is compared with the database value in escaped
					// form.
					String value = DataConversion.escape(rowData[2]);
					int updateCount = retireSearchableConProp(con, namespaceId, propId, value, 
							newVersionIn, versionOut);
					if (updateCount == 0) {
						Categories.dataDb().warn("Unable to retire row: " + buffer);
						Categories.dataDb().debug("conGid=[" + namespaceId + "]");
						Categories.dataDb().debug("propGid=[" + propId + "]");
						Categories.dataDb().debug("value=[" + value + "]");
						Categories.dataDb().debug("newVersionIn=[" + newVersionIn + "]");
						Categories.dataDb().debug("versionOut=[" + versionOut + "]");
					}
				} else {
					Categories.dataDb().debug("Retired row using UPDATE SQL: " + buffer);
				}
			}
		} else if (tableName.equalsIgnoreCase(DTS_BIG_CON_PROP_ARCH)) {
			// handle blob data
			String dbType = "";
			try {
				dbType = SQL.getConnType(con);
			} catch (SQLException e) {
				Categories.dataDb().error("Cannot get connection type");
			}
			String[] rowData = parseRow(buffer);
			// Only rows with exactly three fields are copied; others are skipped without a
			// message.
			if (rowData.length == 3) {
				long c_gid = Long.parseLong(rowData[0]);
				long p_gid = Long.parseLong(rowData[1]);
				String value = DataConversion.unescape(rowData[2]);
				byte[] valBytes = value.getBytes();
				// Bytes follow file.encoding when that property is set, else the platform default.
				String encoding = System.getProperty("file.encoding", null);
				if (encoding != null) {
					valBytes = value.getBytes(encoding);
				}
				PreparedStatement baseStmtBlob = null;
				// If the connection type could not be read, dbType stays empty, no branch matches
				// and nothing is written.
				if (dbType.equals(SQL.ORACLE)) {
					//
					// this is special procedure to write blob into oracle
					//
					baseStmtBlob = con
							.prepareStatement("insert into TEMP_DELETED_BIG_CON_PROP values (?,?,EMPTY_BLOB())");
					try {
						baseStmtBlob.setLong(1, c_gid);
						baseStmtBlob.setLong(2, p_gid);
						baseStmtBlob.executeUpdate();
					} finally {
						baseStmtBlob.close();
					}
					// This commit also commits all earlier executed work on the connection,
					// outside the commitrowcount cadence.
					con.commit();
					con.setAutoCommit(false);
					// The locator is taken from the first zero-length row, so it finds the row
					// just inserted only while no other empty BLOB rows exist.
					String statement = "select value from TEMP_DELETED_BIG_CON_PROP where " + "DBMS_LOB.GETLENGTH(value)"
							+ " = 0 FOR UPDATE";
					PreparedStatement stmt = con.prepareStatement(statement, ResultSet.TYPE_SCROLL_SENSITIVE,
							ResultSet.CONCUR_UPDATABLE);
					try {
						ResultSet lobDetails = stmt.executeQuery();
						if (lobDetails.next()) {
							Blob b = lobDetails.getBlob(1);
							OutputStream os = b.setBinaryStream(1L);
							try {
								os.write(valBytes, 0, valBytes.length);
							} catch (IOException ioe) {
								Categories.dataDb().error("Unable to write big property.", ioe);
								throw ioe;
							} finally {
								os.close();
							}
							lobDetails.close();
						}
					} finally {
						stmt.close();
					}
				} else if (dbType.equals(SQL.SQL2K) || dbType.equals(SQL.CACHE)) {
					baseStmtBlob = con.prepareStatement("insert into TEMP_DELETED_BIG_CON_PROP values " + "(?,?,?)");
					try {
						baseStmtBlob.setLong(1, c_gid);
						baseStmtBlob.setLong(2, p_gid);
						ByteArrayInputStream valStream = new ByteArrayInputStream(valBytes);
						baseStmtBlob.setBinaryStream(3, valStream, valBytes.length);
						baseStmtBlob.executeUpdate();
						valStream.close();
					} finally {
						baseStmtBlob.close();
					}
				} else if (dbType.equals(SQL.DB2) || dbType.equals(SQL.MYSQL)) {
					baseStmtBlob = con.prepareStatement("insert into TEMP_DELETED_BIG_CON_PROP values " + "(?,?,?)");
					try {
						baseStmtBlob.setLong(1, c_gid);
						baseStmtBlob.setLong(2, p_gid);
						baseStmtBlob.setBytes(3, valBytes);
						baseStmtBlob.executeUpdate();
					} finally {
						baseStmtBlob.close();
					}
				}
			}
		} else if (tableName.equalsIgnoreCase("DTS_ROLE_TYPE_ARCHIVE") && DbContentMgr.SCHEMA_VERSION.equals("3.2")) {

			String[] rowData = parseRow(buffer);
			String appendQuery = "";
			String preWhereStmt = "update " + tableName + " set version_out = " + String.valueOf(newVersionIn);
			String[] rowData1 = null;

			// Only rows with exactly nine fields are used; the first eight are matched against the
			// first eight header columns.
			if (rowData.length == 9) {
				rowData1 = new String[rowData.length - 1];
				for (int i = 0; i < rowData1.length; i++)
					rowData1[i] = rowData[i];
			}

			if (rowData1 != null) {
				// newVersionIn is placed into the SQL text unquoted.
				makeAndExecuteQuery(con, preWhereStmt, appendQuery, cols, coltypes, rowData1);
			}

		} else {
			// default handler for all other tables
			updateRow(retireStatment, retireStParams, buffer, tableName, con);
		}
	}
	
	/** Handles deletion of the base table row */
	private void deleteBaseTableRow(Connection con, String buffer, String baseTableName) 
			throws Exception {
		// Rows of this table are never deleted by this class.
		if (baseTableName.equalsIgnoreCase(DTS_BIG_CONCEPT_PROPERTY)) {
			return;// rows of this table are not deleted here
		} else if (baseTableName.equalsIgnoreCase("DTS_ROLE_TYPE") && DbContentMgr.SCHEMA_VERSION.equals("3.2")) {

			// After the version columns are dropped, nine fields are required; the first eight are
			// bound against cols, which come from the full header.
			String[] rowData = parseBaseTableRow(buffer);
			String preWhereStmt = "delete from " + baseTableName + " ";
			String appendQuery = "";
			String[] rowData1 = null;

			if (rowData.length == 9) {
				rowData1 = new String[rowData.length - 1];
				for (int i = 0; i < rowData1.length; i++)
					rowData1[i] = rowData[i];
			}

			if (rowData1 != null) {
				makeAndExecuteQuery(con, preWhereStmt, appendQuery, cols, coltypes, rowData1);
			}
		} else {
			Categories.dataDb().debug("deleteBaseTableRow buffer=" + buffer);
			Categories.dataDb().debug("deleteBaseTableRow baseTableName=" + baseTableName);
			updateRow(baseDeleteStatement, baseDeleteStParams, buffer, baseTableName, con);
		}
	}

	/** Updates a row in the database with the values from the passed in data */
	private void updateRow(PreparedStatement retireStat, String stParams, 
		String buffer, String tableName, Connection con) 
				throws SQLException, Exception {
		
		String[] rowData = parseRow(buffer);

		// stParams lists the header columns in the order of the statement parameters
		if (stParams != null) {
			// Each name must equal a header name exactly, as Vector.indexOf is case-sensitive; its
			// position in the list is its parameter index.
			String[] params = stParams.split(",");

			for (int j = 0; j < params.length; j++) {
				String param = params[j];
				int colIndex = headerVec.indexOf(param);
				String type = (String) headerMap.get(param);
				// Both a missing field and the <<[NULL]>> marker are bound as SQL NULL of the
				// column's type.
				if (rowData[colIndex] != null && !rowData[colIndex].equals("<<[NULL]>>")) {
					setData(retireStat, type, j + 1, rowData[colIndex]);
				} else {
					setData(retireStat, type, j + 1, null);
				}
			}

		} else {
			// Without a parameter list, header columns bind by position: the first min(parameter
			// count, field count) columns go to parameters 1 onward.
			int psParameterCount = retireStat.getParameterMetaData().getParameterCount();
			int numberOfParameters = rowData.length;
			// rowData array has version_in and version_out columns too, so it's length is typically
			// 2 bigger than the parameter count (except delete table, 0 )  
			if (psParameterCount < numberOfParameters){
				numberOfParameters = psParameterCount;
			}	
			for(int j = 0; j < numberOfParameters; j++) {
				String head = (String)headerVec.elementAt(j);
				String type = (String)headerMap.get(head);
				if(rowData[j] != null && !rowData[j].equals("<<[NULL]>>")) {
					setData(retireStat, type, j+1, rowData[j]);
				}
				else {
					setData(retireStat, type, j+1, null);
				}
			}
		}
		
		// With batching the row is only queued; executeBatch() sends it later.
		if (useBatchUpdate) {
			retireStat.addBatch();
		} else {
			retireStat.executeUpdate();
		}
	}
	
	/** Performs the delete with the given data */
	private void makeAndExecuteQuery(Connection con,
                String preWhereStmt, String appendQuery, String[] cols, String[] coltypes, String[] data) throws SQLException {

		String value_u = "";


		// A null field becomes IS NULL with no parameter, so parameter indexes advance only for
		// non-null fields. For {5, <<[NULL]>>, x} the clause is c0 = ? and c1 IS NULL and c2 = ?,
		// bound at indexes 1 and 2.
		String fullQuery = preWhereStmt + " where ";

		for (int i = 0; i < data.length; i++) {

			// null data is either null or <<[NULL]>>
			if (data[i] != null && !data[i].equals("<<[NULL]>>")){
				fullQuery += cols[i] + " = ? ";
			} else {
				fullQuery += cols[i] + " IS NULL ";
			}
			// append 'and' if it is not the last expression
			if (i < data.length - 1) {
				fullQuery += " and ";
			}
		}

		fullQuery += appendQuery;
		
		Categories.dataDb().debug("Executing: [" + fullQuery + "]");
		PreparedStatement stmt = null;

		// Prepared and closed per call because the text changes with the null pattern of each row.
		stmt = con.prepareStatement(fullQuery);

		try {
			int paramIndex = 1;
			for (int i = 0; i < data.length; i++) {
				if (data[i] != null && !data[i].equals("<<[NULL]>>")) {
					if (coltypes[i].equalsIgnoreCase("string")) {
						stmt.setString(paramIndex++, DataConversion.unescape(data[i]));
					} else {
						try {
							setData(stmt, coltypes[i], paramIndex++, data[i]);
						} catch (ParseException pe) {
							throw new SQLException("Unable to parse value [" + data[i] + "] for column " + cols[i]);
						}
					}
				}
			}
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}	
	
	/**
	 * Parses the header. Headers are contained in the data input. This method will
	 * place the header information into a Vector for later usage
	 */
	private boolean getHeaders(String buffer) throws Exception {
		
		// Called for the first non-blank line only; false ends reading with no rows deleted.
		parseHeader(buffer);
		
		if(headerVec.size() == 0)
		{
			//there are no headers, can't import this data w/o them
			Categories.dataDb().error("No header information present in the data file!. Cannot delete without headers.");
			return false;
		}
		// add base header which exclude version_in and version_out 
		baseHeaderVec = new Vector();
		// baseHeaderVec holds the header without version_in and version_out, compared
		// case-insensitively.
		for (int i = 0; i < headerVec.size(); i++) {
			String head = (String) headerVec.elementAt(i);
			if (!head.equalsIgnoreCase(VERSION_IN_COLUMN) && !head.equalsIgnoreCase(VERSION_OUT_COLUMN)){
				baseHeaderVec.addElement(head);
			}
		}
		return true;
	}
		
	/** Replaces any chars that need to be replaced for SQL strings */
	private String replaceChars(String data) {
		// Doubles single quotes for SQL literals, so it's becomes it''s.
		data = XmlUtilities.replace(data, '\'', "''");
		return data;
	}
	
	/** Sets the data in the passed in prepared statement */
	protected void setData(PreparedStatement ps, String type, int colNum, String data) 
			throws SQLException, ParseException
	{
		// Type names are matched case-sensitively; unknown types are unescaped and bound as bytes,
		// while clob and blob use the platform charset without unescaping.
		if(type.equals("number"))
		{
			if(data == null)
				ps.setNull(colNum, Types.NUMERIC);
			else
				ps.setLong(colNum, (new Long(data)).longValue());
		}
		else if(type.equals("double"))
		{
			if(data == null)
				ps.setNull(colNum, Types.DOUBLE);
			else
				ps.setDouble(colNum, (new Double(data)).doubleValue());
		}
		else if (type.equals("string"))
		{
			if(data == null)
				ps.setNull(colNum, Types.VARCHAR);
			else
			{
				data = DataConversion.unescape(data);
				ps.setString(colNum, data);
			}
		}
		else if(type.equals("date"))
		{
			if(data == null)
				ps.setNull(colNum, Types.DATE);
			else
			{
				// Date and timestamp text must match yyyy-MM-dd HH:mm:ss.S; a ParseException
				// propagates to the caller.
				Date d = sdf.parse(data);
				ps.setDate(colNum, new java.sql.Date(d.getTime()));
			}
		}
		else if(type.equals("clob"))
		{
			if(data == null)
				ps.setNull(colNum, Types.CLOB);
			else
			{
				ps.setBytes(colNum, data.getBytes());
			}
		}
		else if(type.equals("blob"))
		{
			if(data == null)
				ps.setNull(colNum, Types.BLOB);
			else
			{
				ps.setBytes(colNum, data.getBytes());
			}
		}
		else if (type.equals("timestamp")) {
			if (data == null)
				ps.setNull(colNum, Types.TIMESTAMP);
			else {
				Date d = sdf.parse(data);
				Timestamp ts = new Timestamp(d.getTime());
				ps.setTimestamp(colNum, ts);
			}
		}
		else
		{
			if(data == null)
			{
				ps.setNull(colNum, Types.BINARY);
			}
			else
			{
				data = DataConversion.unescape(data);
				ps.setBytes(colNum, data.getBytes());
			}
		}
	}
	
	/** 
	 * Work to be done prior to deleting the data
	 * @param con the connection
	 */
	protected void preDeleteWork(Connection con, String tableName, String baseTableName) throws Exception {}

	/** 
	 * Work to be done after finishing the delete.
	 * @param con the connection
	 * @param tableName the archive/retire table name
	 * @param baseTableName the base table name
	 */
	protected void postDeleteWork(Connection con, String tableName, String baseTableName) throws Exception {}
	
	private String getConnType(Connection con) throws Exception{
		// The connection type is looked up once per instance and reused for any later connection.
		if( CON_TYPE == null )
			CON_TYPE = SQL.getConnType(con);
		
		return CON_TYPE;
	}
	/**
	 * Parses the header information which is the first line of the bulk
	 * loadable data file
	 */
	protected void parseHeader(String header) throws Exception	{
		// Each header token looks like name[type]; CONCEPT_GID[number] yields name CONCEPT_GID and
		// type number. Tokens without [ are ignored, and names are appended to those already
		// stored.
		StringTokenizer st = new StringTokenizer(header, delimiter);
		
		Categories.dataDb().debug("Retreiving Table Header Information :");
		
		while(st.hasMoreTokens())
		{
			String head = st.nextToken();
			int index = head.indexOf("[");
			if(index == -1)
				continue;
			
			String headerName = head.substring(0, index);
			String type = head.substring(index+1, head.length()-1);
			headerMap.put(headerName, type);
			headerVec.addElement(headerName);
			Categories.dataDb().debug("Found header - " + headerName + 
				 		 " with type " + type);
		}
		
		int numCols = headerVec.size();
		cols = new String[numCols];
		coltypes = new String[numCols];
		
		for(int i = 0; i < numCols; i++)
		{
			String headerName = (String)headerVec.elementAt(i);
			cols[i] = headerName;
			String headerType = (String)headerMap.get(headerName);
			coltypes[i] = headerType;
		}
	}
	
	/** 
	 * Parses the passed in row aka a line of data following the header
	 * @param row row parsed from input file
	 * @return array of string that were parsed separated delimiter provided
	 * for the method. The array aligns with headerVec and retains order
	 * in the input row i.e. row in a data file for example.
	 * @see com.eltelor.dts.db.admin.data.handler.TableDeleter#parseHeader(String)
	 */
	protected String[] parseRow(String row) throws Exception	{
		// Consecutive delimiters count as one, so an empty field cannot be expressed and would
		// shift later values left; a null has to appear as <<[NULL]>>. More tokens than headers
		// throw ArrayIndexOutOfBoundsException, fewer leave trailing nulls.
		String[] rowData = new String[headerVec.size()];
		StringTokenizer st = new StringTokenizer(row, delimiter);
		
		int i=0;
		while(st.hasMoreTokens())	{
			String colData = st.nextToken();
			rowData[i++] = colData;
		}
		
		return rowData;
	}
	
	/** 
	 * Parses the passed in row aka a line of data following the header
	 * @param row row parsed from input file
	 * @return array of string that were parsed according to the delimiter provided
	 * for the method. The array aligns with headerVec except version_in and version_out
	 * columns and retains order in the input row i.e. row in a data file for example.
	 * @see #headerVec
	 */
	protected String[] parseBaseTableRow(String row) throws Exception	{
		// Tokens whose header is version_in or version_out, in any case, are dropped; the rest
		// keep their order.
		String[] rowData = new String[baseHeaderVec.size()];
		StringTokenizer st = new StringTokenizer(row, delimiter);
		
		int i=0;
		int num=0;
		
		while(st.hasMoreTokens())	{
			String colData = st.nextToken();
			String head = (String)headerVec.elementAt(num++);
			if (!head.equalsIgnoreCase(VERSION_IN_COLUMN) && !head.equalsIgnoreCase(VERSION_OUT_COLUMN)){
				rowData[i++] = colData;
			}
		}
		
		return rowData;
	}
	
	// prepare both retirestatement and basedelete statement
	private void prepareStatements(Connection con, String retireStmt, 
		String baseTableName, String baseDeleteStmt, boolean useBatch) throws SQLException {
		Categories.dataDb().info("prepareStatements retireStmt:" + retireStmt + "   baseDeleteStmt:" + baseDeleteStmt);
		// A null or empty statement leaves the previously prepared statement in place.
		if (retireStmt != null && !retireStmt.equals("")) {
			if (retireStatment != null)
				retireStatment.close();
			retireStatment = con.prepareStatement(retireStmt);
		}
		
		if (baseDeleteStmt != null && !baseDeleteStmt.equals("")) {
			if (baseDeleteStatement != null)
				baseDeleteStatement.close();
			baseDeleteStatement = con.prepareStatement(baseDeleteStmt);
		}

	}
	
	private List getFieldsFromStatement(String statement) {

		ArrayList list = new ArrayList();

		statement = statement.toUpperCase();
		// Returns the upper-cased tokens after the first WHERE, without AND, = and ?; delete from
		// t where a = ? and b = ? gives [A, B]. Operators must be separated by spaces.
		String postWhereStr = statement.substring(statement.indexOf("WHERE") + 5, statement.length());

		StringTokenizer st = new StringTokenizer(postWhereStr);

		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (!token.equalsIgnoreCase("AND") && !token.equalsIgnoreCase("?") && !token.equalsIgnoreCase("=")) {
				token = token.trim();
				list.add(token);
			}
		}

		return list;
	}
	
	/** Cleans up after the table deletion has taken place */
	public void cleanup() throws SQLException, IOException {
		// Also closes the lazily prepared searchable statement, which every deleteTable call
		// reuses until this point.
		if(retireStatment != null)
			retireStatment.close();
		if (baseDeleteStatement != null)
			baseDeleteStatement.close();
		if (this.retireSPropConPS != null) {
			retireSPropConPS.close();
		}
	}
	
	/**
	 * Simple test/sample use of this class.
	 */
	public static void main(String[] args) {
		
		try {
			String user = "dts30";
			String pass = "<password>";
			String host = "localhost";
			int port = 1521;
			String inst = "ORCL";
			
			String table = "DTS_INDEXABLE_CON_PROP_ARCHIVE";
			String importStmt = "insert into " + table + " values (?,?,?,?,?,?,?)";
			
			Connection con = SQL.getConnection(user, pass, host, port, inst);
			
			if(con != null) {
				
				con.setAutoCommit(false);
				
				BufferedReader r = new BufferedReader(new FileReader(table + ".txt"));
				TableDeleter te = new TableDeleter();
				te.initLogger();
				te.setReader(r);
				te.setDelimiter("\t");
				
				r.close();
				con.close();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		System.out.println("Finished importing table.");
	}
	
	/** Initializes the log4j logger context */
	public void initLogger() {
		logCfgLoader().loadDefault();
	}
		
	/**
	 * @return log config loader, which has been built for relative path from
	 * JAR file.
	 */
	protected LogConfigLoader logCfgLoader(){
		// One loader is shared by all instances and created on first use.
		if( logConfig == null )
		{
		    logConfig = new LogConfigLoader("dbloadlog.xml", TableDeleter.class);
		}
		return logConfig;
	}
	
	protected static LogConfigLoader logConfig = null;  
	private String CON_TYPE = null;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	protected Hashtable headerMap = new Hashtable();
	protected Vector headerVec = new Vector();
	protected Vector baseHeaderVec = new Vector(); // baseheader do not have
													// VERSION_IN and
													// VERSION_OUT columns
	protected String[] cols = null;
	protected String[] coltypes = null;
	protected String delimiter = "";
	protected Reader reader = null;
	private String retireStParams = null;
	private String baseDeleteStParams = null;
	private PreparedStatement retireStatment = null;
	private PreparedStatement baseDeleteStatement = null;
	private PreparedStatement retireSPropConPS = null;
	private final String DTS_BIG_CON_PROP_ARCH = "DTS_BIG_CON_PROP_ARCH";
	private final String DTS_SEARCHABLE_CON_PROP_ARCH = "DTS_SEARCHABLE_CON_PROP_ARCH";
	private final String DTS_BIG_CONCEPT_PROPERTY = "DTS_BIG_CONCEPT_PROPERTY";
	private final String ARCHIVE_IID_COLUMN = "archive_iid";
	private final String VERSION_IN_COLUMN = "version_in";
	private final String VERSION_OUT_COLUMN = "version_out";
	private DBContext cxt;
	private boolean useBatchUpdate = true;
	
}
