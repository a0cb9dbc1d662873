/*
 * Loads delimited text files into database tables through JDBC prepared statements. The first
 * non-blank line is a header of name[type] tokens recorded by parseHeader; each later line is
 * split by parseRow or parseBaseTableRow and bound by setData according to its column's type.
 * importTable drives the load: it skips lines the ResumeController already recorded, filters
 * duplicate, inactive or retired rows, writes each row to an archive statement and optionally a
 * base statement, and commits in groups. getVersionInfo and getSubsVersionInfo read the same
 * format but only store values in public fields. Callers set a BufferedReader, a delimiter and a
 * GeneralDAO first, and call cleanup afterwards.
 */
package com.eltelor.dts.db.admin.data.handler;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.log4j.LogConfigLoader;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.db.dao.GeneralDAO;
import com.eltelor.dts.db.admin.DBContext;
import com.eltelor.dts.db.admin.DTSBaseTable;
import com.eltelor.dts.db.admin.DbContentMgr;
import com.eltelor.dts.db.admin.ResumeController;
import com.eltelor.dts.db.admin.data.DataConversion;
import com.eltelor.dts.db.admin.table.TableDTS_AUTHORITY;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class TableImporter
{
	public static Map<Integer,Integer> importAuthMap = new HashMap<Integer,Integer>();

	public TableImporter()
	{
		init();
	}

	public TableImporter(Reader reader)
	{
		this.reader = reader;
		init();
	}

	public void setReader(Reader reader)
	{
		this.reader = reader;
	}
	
	public void setFileName(String inFileName) { fullFileName = inFileName; }
	
	public Reader getReader() { return reader; }

	public void setDelimiter(String delimiter) { this.delimiter = delimiter; }

	public String getDelimiter() { return delimiter; }
	
	public void setDao(GeneralDAO dao) { this.dao = dao; }
	
	/**
	 * Fills dataCheckMap with the four tables whose rows are looked up in the target database
	 * before insert. Fills skipColumnsMap with the three columns left out when binding that lookup
	 * in isDataPresent; the keys are upper case because isDataPresent upper-cases header names
	 * before testing them.
	 */
	public void init()
	{
		dataCheckMap.put(DTS_AUTHORITY_TABLE_STR, DTS_AUTHORITY_TABLE_STR);
		dataCheckMap.put(DTS_NAMESPACE_TABLE_STR, DTS_NAMESPACE_TABLE_STR);
		dataCheckMap.put(DTS_VERSION_TABLE_STR, DTS_VERSION_TABLE_STR);
		dataCheckMap.put(DTS_NAMESPACE_LINKAGE_TABLE_STR, DTS_NAMESPACE_LINKAGE_TABLE_STR); 
		skipColumnsMap.put(ARCHIVE_IID_COLUMN_STR, ARCHIVE_IID_COLUMN_STR);
		skipColumnsMap.put(REVISION_IN_COLUMN_STR, REVISION_IN_COLUMN_STR);
		skipColumnsMap.put(REVISION_OUT_COLUMN_STR, REVISION_OUT_COLUMN_STR);
	}

	/**
	 * Scans every data row without inserting anything and leaves the highest ID found in
	 * highestVersionNum. It leaves the most recent qualifying NAME value in highestVersionIn. For
	 * example, rows (ID 1, v1), (ID 3, v3), (ID 2, v2), with ID before NAME, give number 3 but
	 * name v2. NAME values NOT_RETIRED and Working are ignored. Because ID is read in the same
	 * column loop, an ID column placed after NAME means each NAME is compared with the previous
	 * row's ID.
	 */
	public void getVersionInfo(Connection con, String tableName, String importStmt, 
							   String baseTableName, String baseImportStmt, 
							   boolean useBatch, DTSBaseTable baseTable, String importType) 
		throws IOException, Exception
	{
		boolean headerRetrieved=false;
		long lineNumber = 0;
		String newVersionInStr = "";
		String newVersionNum = "";
		String tempVersionNum = "";
		int tempVNum = -1;
		int vNum = -1;
		
		try
		{
			// With no reader the result fields keep their earlier values.
			if(null == reader) { return; } // do not continue
			
			while(reader.ready())
			{
				// The cast requires the reader to be a BufferedReader; any other Reader throws
				// ClassCastException. The loop stops as soon as ready() reports no buffered input.
				String buffer = ((BufferedReader)reader).readLine();
				// Blank lines are skipped and not counted, so lineNumber counts only the header
				// and data lines.
				if (buffer == null || buffer.equals("")) continue;
				lineNumber ++;
				
				if(headerRetrieved)
				{
					boolean dataPresent=false;
					//Do check if the table to be imported has duplicate records
					if (!importType.equals(DTSBaseTable.FULL_CONTENT) && dataCheckMap.containsKey(tableName))
						dataPresent = isDataPresent(con, tableName, buffer);

					if (!dataPresent) // data is not present
					{
						String row[] = parseRow(buffer);
						for(int i=0; i<row.length; i++)
						{
							String head = (String)headerVec.elementAt(i);
							String type = (String)headerMap.get(head);
							if(head.equalsIgnoreCase("NAME") 
								&& !row[i].equalsIgnoreCase("NOT_RETIRED")
								&& !row[i].equalsIgnoreCase("Working"))
							{
								newVersionInStr = row[i];
								
								if(tempVNum > vNum)
								{
									newVersionNum = tempVersionNum;
									// The revision date is taken from the value three columns left
									// of NAME, so NAME must sit at index 3 or later in the header.
									highestRevisionDate = row[i-3]; 
									try 
									{
										vNum = Integer.parseInt(newVersionNum);
									} catch(java.lang.NumberFormatException nfe) {
										Categories.dataDb ().error("Version number has to be an integer.");
									}


								}
							}
							if(head.equalsIgnoreCase("ID"))
							{
								tempVersionNum = row[i];
								try 
								{
									tempVNum = Integer.parseInt(tempVersionNum);
								} catch(java.lang.NumberFormatException nfe) {
									Categories.dataDb ().error("Version number has to be an integer.");
								}
							}
						}
					}
					else
					{
						// Throws IllegalArgumentException for DTS_NAMESPACE and DTS_VERSION, which
						// ends the scan; for other tables the row is only skipped.
						notifyDuplicateData(tableName);
					}
				}
				else
				{
					// The first non-blank line is treated as the header; a header with no
					// name[type] tokens stops the scan, and the empty values then lead to the
					// error below.
					if(!getHeaders(buffer)) break; // Do not continue
					
					headerRetrieved = true;
				}
			}
			// If either value was never found, the public fields keep their previous contents
			// instead of being cleared.
			if(newVersionInStr.equals("")||newVersionNum.equals(""))
			{
				Categories.dataDb().error("Cannot read newVersionIn name from " + tableName + "." + importType);
				return;
			}
			else
			{
				highestVersionIn = newVersionInStr;
				highestVersionNum = newVersionNum;
				return;
			}
		}
		catch(IOException ie)
		{
			Categories.dataDb().error("Error occured (IOException) while  reading line #["+lineNumber+"] of file "+ tableName + "." + importType, ie);
			throw ie;
		}
		catch(Exception e)
		{
			Categories.dataDb().error("Error occured (Exception) while  reading line #["+lineNumber+"] of file "+ tableName + "." + importType, e);
			throw e;
		}

	}
	
	/**
	 * Scans every data row and keeps the SUBS_NAMESPACE_ID and SUBS_VERSION values of the last row
	 * that has them. It stores them in subsNamespaceId and subsLatestVersion only when both are
	 * non-empty, and leaves the fields unchanged otherwise.
	 */
	public void getSubsVersionInfo(Connection con, String tableName, String importStmt, 
			String baseTableName, String baseImportStmt, boolean useBatch, 
			DTSBaseTable baseTable, String importType) throws IOException,
		Exception{

		boolean headerRetrieved=false;
		long lineNumber = 0;
		String subsId = "";
		String subsVersion = "";
		
		try{	  	
			if(null == reader) { return; } // do not continue

			while(reader.ready()){

				String buffer = ((BufferedReader)reader).readLine();
				if (buffer == null || buffer.equals("")) continue;
				lineNumber ++;

				if(headerRetrieved){

					// Each row overwrites both locals, so with several rows only the last one's
					// values survive.
					String row[] = parseRow(buffer);
					for(int i=0; i<row.length; i++){
						
						String head = (String)headerVec.elementAt(i);
						String type = (String)headerMap.get(head);
						if(head.equalsIgnoreCase("SUBS_NAMESPACE_ID")){
							subsId = row[i];
						}
						if(head.equalsIgnoreCase("SUBS_VERSION")){
							subsVersion = row[i];
						}
					}
				}
				else{	
					if(!getHeaders(buffer)) break; // Do not continue
					headerRetrieved = true;
				}
			}
			if(subsId.equals("")||subsVersion.equals(""))
			{
				Categories.dataDb().info("This namespace doesn't link to any subscription namespace. ");
				return;
			}
			else
			{
				subsNamespaceId = subsId;
				subsLatestVersion = subsVersion;
				return;
			}
		}
		catch(IOException ie){
			Categories.dataDb().error("Error occured (IOException) while  reading line #["+lineNumber+"] of file "+ tableName + "." + importType, ie);
			throw ie;
		}
		catch(Exception e){
			Categories.dataDb().error("Error occured (Exception) while  reading line #["+lineNumber+"] of file "+ tableName + "." + importType, e);
			throw e;
		}

	}

	/**
	 * Imports one data file and returns the number of statement rows offered. A line written to
	 * both the archive and base statements adds 2. The result is -1 when the ResumeController
	 * declines the table. Rows are batched or executed one by one, and status is recorded and a
	 * commit made each time rowCount reaches a multiple of commitrowcount. Any failure rolls back
	 * the open transaction and rethrows. The reader is closed on every path through the try, so a
	 * second call needs a new reader from setReader.
	 */
	public long importTable(Connection con, String tableName, String importStmt, 
					   String baseTableName, String baseImportStmt, 
					   boolean useBatch, DTSBaseTable baseTable, String importCategory, String fileName, int namespaceId, ResumeController rc) 
			throws SQLException, IOException, Exception
	{
		int rowCount = 0;
		boolean headerRetrieved=false;
		long beg = System.currentTimeMillis();
		int lineNumber = 0;
		int lastBatchUpdateLineNumber = lineNumber;
		// Clears the batch flags so executeBatch does not run batches queued by an earlier call on
		// this instance.
		psBatchAdded = false;
		psbBatchAdded = false;
		this.baseTable = baseTable;
		// importRow and importBaseTableRow read the fileName property from this context when
		// building graph file paths.
		cxt = rc.getDBContext();

		// Creates the cursor-report statement only when debug logging is on and the connection is
		// Oracle; otherwise printOpenCursors does nothing.
		setupOpenCursorStmt(con);

		ResumeController rsc = rc;
		// When rc.resumeTable() returns false the file is not read at all: the reader is closed
		// and -1 is returned.
		if(!rsc.resumeTable()){
			printOpenCursors(con);
			if (reader != null) reader.close();
			return -1;
		}

		useBatchUpdate = true;
		// Any value of the batchupdate property other than "false" (case ignored) keeps batching
		// on.
		String batchUpdate = System.getProperty("batchupdate", "true");
		if (batchUpdate.equalsIgnoreCase("false"))
			useBatchUpdate = false;
		
		// Rows for the DTS_BIG_CONCEPT_PROPERTY base table are executed one at a time instead of
		// batched.
		if(baseTableName.equalsIgnoreCase("DTS_BIG_CONCEPT_PROPERTY"))
		{
			// don't use batch update for big property table
			useBatchUpdate = false;
		}
		
		// A non-numeric commitrowcount throws NumberFormatException here, before any rollback
		// handling. A value of 0 makes the modulo below throw ArithmeticException inside the try.
		int commitCount = Integer.valueOf(System.getProperty("commitrowcount", "3000"));

		// startAtLine counts data lines already imported, as stored by updateStatus(lineNumber -
		// 1). For example, a stored 500 skips the header plus 500 data lines, so work resumes at
		// the 502nd counted line.
		int startAtLine = rc.getLastImportLineNumber();
		rc.createOrUpdateImportStatusEntry(startAtLine);
		
		try
		{
			// Bulk-load statements name their own file, so they are executed once as written and
			// no lines are parsed. rowCount then comes from countLines on fullFileName, which
			// setFileName must have set.
			if(importStmt.contains("LOAD DATA INFILE")||
					importStmt.contains("LOAD DATA LOCAL INFILE")||
					importStmt.contains("BULK INSERT")){
				
				try{
					
					ps = con.prepareStatement(importStmt);
					ps.addBatch();
					Categories.dataDb().info("Added archive table stmt: " + importStmt);
					ps.executeBatch();
					con.commit();
					
					if (null != baseImportStmt && !baseImportStmt.equals("")){
						psb = con.prepareStatement(baseImportStmt);
						psb.addBatch();
						Categories.dataDb().info("Added base table stmt: " + baseImportStmt);
						psb.executeBatch();
						con.commit();
					}
					
					rowCount= rsc.countLines(fullFileName);
					
				}catch(BatchUpdateException e){
					
					// This one bulk-load end-of-file message is ignored and the load is treated as
					// finished. If it came from either executeBatch, countLines is not reached and
					// rowCount stays 0.
					if (!e.getMessage().contains("Bulk load: An unexpected end of file was encountered in the data file.")) {
						e.printStackTrace();
						throw e;
					}
				}
				
				
				
			}else{
				
				// Returns 0 without reading when no reader was set.
				if(null == reader) { printOpenCursors(con); return rowCount; } // do not continue
				
				prepareStatements(con, tableName, importStmt, 
						  baseTableName, baseImportStmt, useBatch);
				while(reader.ready())
				{
					String buffer = ((BufferedReader)reader).readLine();
					if (buffer == null || buffer.equals("")) continue;
					lineNumber ++;
					if(headerRetrieved)
					{
						// Only lines past the header and past the resume point are processed;
						// earlier lines are read and discarded.
						if (lineNumber > startAtLine+1){
							
							boolean dataPresent=false;
							// DTS_AUTHORITY rows are looked up in every category. When no exact
							// match exists, authorityKeyPresent is asked about the ID in the first
							// column (which must parse as an int) and the name in the second; a
							// true answer aborts the import.
							if (tableName.equalsIgnoreCase(DTS_AUTHORITY_TABLE_STR)) {
								dataPresent = isDataPresent(con, tableName, buffer);
								if (!dataPresent) // data is not present
								{
									String row[] = parseRow(buffer);
									int importAuthId = Integer.parseInt(row[0]);
									boolean halfExists = TableDTS_AUTHORITY.authorityKeyPresent(con, importAuthId, row[1]);
									if(halfExists) // id check passed but name check failed 
									{
										throw new Exception("An authority exists with either ID ["+importAuthId+"] or name ["+row[1]+"].  Both must match for the import to continue.");
									}
								}
							}
							//Do check if the table to be imported has duplicate records
							else if (!importCategory.equals(DTSBaseTable.CATEGORY_FULL) && dataCheckMap.containsKey(tableName))
								dataPresent = isDataPresent(con, tableName, buffer);
							// For other tables the lookup runs only outside CATEGORY_FULL and only
							// for tables in dataCheckMap; dataPresent stays false otherwise.
							if (!dataPresent) // data is not present
							{
								boolean allowBaseInsert = true;
								boolean allowArchiveInsert = true;
								if (importCategory.equals(DTSBaseTable.CATEGORY_NEW))
								{
									//check if the new row has STATUS set to Inactive and if so
									//then don't import the concept in base table.
									String thisStatus = parseRow(buffer)[DTSBaseTable.getHeaderIndex("STATUS", headerVec)];
									if (null != thisStatus && thisStatus.equalsIgnoreCase("A"))
									{
										allowBaseInsert = true;
										allowArchiveInsert = true;
									}
									else if (null != thisStatus && thisStatus.equalsIgnoreCase("I"))
									{
										allowBaseInsert = false;
										allowArchiveInsert = true;
									}
								}
								
								// A null ps means importStmt was empty in prepareStatements, so no
								// archive row is written.
								if (ps != null && allowArchiveInsert) {
									importRow(ps, buffer, tableName, con, namespaceId);
									rowCount ++;
								}
								
								// rowCount is incremented even when the retired-row test below
								// skips the base insert, so it counts rows offered to the base
								// statement, not rows inserted.
								if (psb != null && allowBaseInsert) {
									//for full and full dialect, load only "not retired" records in base
									if (importCategory.equalsIgnoreCase(DTSBaseTable.CATEGORY_FULL) ||
											importCategory.equalsIgnoreCase(DTSBaseTable.CATEGORY_MAP_FULL))
									{
										// In the full categories, only rows whose REVISION_OUT
										// date (yyyy-MM-dd) equals the not-retired date go into
										// the base table. An empty or missing REVISION_OUT means
										// no base insert.
										String revisonOutCDF = getColumnData(buffer, REVISION_OUT_COLUMN_STR);
										if (revisonOutCDF != null && 
												!revisonOutCDF.equals(""))
										{
											String dbRevNotRetiredDateStr = DTSBaseTable.getRevisionNotRetiredDate(DTSBaseTable.NOT_RETIRED_STR);
											SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
											Date cdfRevOutDate = df.parse(revisonOutCDF);
											Date dbRevNotRetiredDate = df.parse(dbRevNotRetiredDateStr);
											if (dbRevNotRetiredDate.equals(cdfRevOutDate))
											{
												importBaseTableRow(psb, buffer, tableName, con);
											}
										}
									}
									else
									{
										importBaseTableRow(psb, buffer, tableName, con);
									}
									rowCount ++;
									
								}
								
								// Because rows can add 2 to rowCount, an odd commitCount may be
								// stepped over. A row that adds nothing leaves rowCount on a
								// multiple it already hit, including 0, so the commit repeats.
								if((rowCount )%commitCount==0)
								{
									// Status is written before the batch runs, both inside the
									// same transaction, so a rollback also discards the status
									// update.
									rsc.updateStatus(lineNumber - 1);
									executeBatch();
									con.commit();
									// logBatchUpdateError uses this line to map failed batch
									// entries back to file lines.
									lastBatchUpdateLineNumber = lineNumber;
									Categories.dataDb().info("Imported " + tableName + " + " + baseTableName + " rows : # " + rowCount + " in " + (System.currentTimeMillis() - beg) / (1000.0) + " secs");
								}
							}
							else
							{
								notifyDuplicateData(tableName);
							}
						}
					}
					else
					{	
						if(!getHeaders(buffer)) break; // Do not continue 
						
						headerRetrieved = true;
					}
				}
				// Flushes and commits the rows queued since the last group commit.
				rsc.updateStatus(lineNumber - 1);
				executeBatch();
				con.commit();
				Categories.dataDb().info("Total rows imported into table "+tableName + " + " + baseTableName +" : " + rowCount + " in " + (System.currentTimeMillis() - beg) / (1000.0) + " secs");
			}
			printOpenCursors(con);
		}
		catch (BatchUpdateException bue)
		{
			// Batch failures are logged per failed entry, starting from the line of the last
			// successful commit.
			logBatchUpdateError(bue,lastBatchUpdateLineNumber,fileName);
			rollbackTransaction(con);
			throw  bue;
		}
		catch (Exception e)
		{
			printOpenCursors(con);
			logError(e,lineNumber,fileName);
			rollbackTransaction(con);
			throw e;
		}
		finally
		{
			// The reader is closed even on failure.
			if (reader != null) reader.close();
		}
		return rowCount;
	}

	/**
	 * Runs only the statements that have rows queued since the last flush, so an empty batch is
	 * not executed. It then clears each flag.
	 */
	private void executeBatch() throws SQLException
	{
		if (ps != null && psBatchAdded)
		{
			ps.executeBatch();
			psBatchAdded = false;
		}
		if (psb != null && psbBatchAdded)
		{
			psb.executeBatch();
			psbBatchAdded = false;
		}
	}

	private void logBatchUpdateError(BatchUpdateException bue, int lastBatchUpdateLineNumber, String fileName)
	{
		Categories.dataDb().error("Error occured (BatchUpdateException) while importing file " + fileName, bue);
		int[] updateCounts = bue.getUpdateCounts();
		int failCount = 0;
		for (int i = 0; i < updateCounts.length; i++)
		{
			if (updateCounts[i] == Statement.EXECUTE_FAILED) failCount++;
		}
		if (failCount == updateCounts.length)
		{
			//Log a single error
			int failedLineNumber = lastBatchUpdateLineNumber + 1;
			Categories.dataDb().error("Import failed at line #"+failedLineNumber+"] of file " + fileName, bue.getNextException());
		}
		else
		{
			//Log each statement's error
			for (int i = 0; i < updateCounts.length; i++)
			{
				if (updateCounts[i] == Statement.EXECUTE_FAILED)
				{
					int failedLineNumber = lastBatchUpdateLineNumber + i + 1;
					Categories.dataDb().error("Import failed at line #"+failedLineNumber+"] of file " + fileName, bue.getNextException());
				}
			}
		}
	}

	private void logError(Exception e, int lineNumber, String fileName)
	{
		Categories.dataDb().error("Error occured (" + e.getClass().getName() +
			") while  importing line #["+lineNumber+"] of file "+fileName,e);
	}

	/**
	 * Null-safe; the SQLException from rollback itself is passed to the caller, replacing the
	 * original exception.
	 */
	private void rollbackTransaction(Connection con) throws SQLException
	{
		if (con != null)
		{
			con.rollback();
			Categories.dataDb().info("Rollback on last transaction as exception handled.");
		}
	}

	/**
	 * Binds one file line to the archive statement in header order, parameter i+1 for column i,
	 * then queues or executes it. Two tables get extra handling first. For DTS_VERSION, the row is
	 * dropped when gv.isGraphOnly returns true. For DTS_CLASSIFIER_GRAPH, the import aborts when
	 * gv.isGraphCorrectVersion rejects the first and third columns; otherwise
	 * gv.deleteClassificationGraph is called with the first column before the row is inserted.
	 */
	private void importRow(PreparedStatement ps, String buffer, String tableName, Connection con, int namespaceId) throws SQLException, Exception
	{
		String dbType = "";
		boolean hasParentGid = false;

		String[] rowData = parseRow(buffer);
		
		String tableFileName = (String)cxt.getProperty("fileName");
		
		if(tableName.equalsIgnoreCase("DTS_VERSION")){
			
			if(gv.isGraphOnly(tableName, namespaceId, con, tableFileName)) return;
		}
		
		if(tableName.equalsIgnoreCase("DTS_CLASSIFIER_GRAPH")){

			if(!(gv.isGraphCorrectVersion(rowData[0], con, rowData[2]))){
				Categories.dataDb().error("DTS and graph versions do not match. Classifier graph NOT loaded.");
				throw new Exception("DTS and graph versions do not match. Classifier graph NOT loaded.");
			}
			
			gv.deleteClassificationGraph(Long.parseLong(rowData[0]), con);
		}
		
		for (int i=0; i< rowData.length; i++)
		{						
			String head = (String)headerVec.elementAt(i);
			String type = (String)headerMap.get(head);

			// With schema version 3.2 the PARENT_GID column of the role-type tables is not bound.
			if(tableName.equalsIgnoreCase("DTS_ROLE_TYPE")||tableName.equalsIgnoreCase("DTS_ROLE_TYPE_ARCHIVE")){
			
				if(DbContentMgr.SCHEMA_VERSION.equals("3.2")){
					if(head.equalsIgnoreCase(PARENT_GID_COLUMN_STR)){
						continue;
					}
				}		
				
				if(head.equalsIgnoreCase(PARENT_GID_COLUMN_STR)){
					hasParentGid = true;
				}
			}

			// A file-typed column in the classifier graph table is replaced by a path: the
			// directory part of the fileName property plus the previous column's value plus
			// .graph. For example, /data/DTS_CLASSIFIER_GRAPH.txt with previous value 42 gives
			// /data/42.graph. setData then binds that file's bytes. The column cannot be the first
			// one.
			if(tableName.equalsIgnoreCase("DTS_CLASSIFIER_GRAPH") && type.equals("file")){
				
				String graphDir = tableFileName.substring(0, tableFileName.indexOf("DTS_CLASSIFIER_GRAPH"));
				String fileName = graphDir + rowData[i-1] + ".graph";	
				rowData[i] = fileName;
				Categories.dataDb().info("Loading graph into KB...");
			}


			
			// The <<[NULL]>> marker and a missing trailing value (a null array slot from parseRow)
			// both bind SQL NULL.
			if(rowData[i]!= null && !rowData[i].equals("<<[NULL]>>"))
			{
				setData(ps, type, i+1, rowData[i]);
			}
			else
				setData(ps, type, i+1, null);
			
								
		}
		
		// Outside schema 3.2, an archive role-type file without PARENT_GID gets a NULL number
		// bound after its last column to fill the statement's extra parameter.
		if(tableName.equalsIgnoreCase("DTS_ROLE_TYPE_ARCHIVE")){
			
			if(!DbContentMgr.SCHEMA_VERSION.equals("3.2")) 
				if(!hasParentGid) setData(ps, "number", rowData.length + 1 , null);
			
		}

		if(useBatchUpdate)
		{
			ps.addBatch(); 
			psBatchAdded = true;
		}
		else
			ps.executeUpdate();
		
	}
	
	/**
	 * Same binding as importRow, but it uses parseBaseTableRow and baseHeaderVec, so REVISION_OUT
	 * and ARCHIVE_IID are absent and parameters follow the reduced column order. The DTS_VERSION
	 * check here takes the namespace value from the second base column, parsed as a long.
	 */
	private void importBaseTableRow(PreparedStatement psb, String buffer, String tableName, Connection con) throws Exception
	{
		String dbType = "";
		boolean hasParentGid = false;
		String[] rowData = parseBaseTableRow(buffer);

		String tableFileName = (String)cxt.getProperty("fileName");
		
		if(tableName.equalsIgnoreCase("DTS_VERSION")){

			if(gv.isGraphOnly(tableName, Long.parseLong(rowData[1]), con, tableFileName)) return;
		}


		for (int i=0; i< rowData.length; i++)
		{
			String head = (String)baseHeaderVec.elementAt(i);
			String type = (String)headerMap.get(head);

			if(tableName.equalsIgnoreCase("DTS_ROLE_TYPE")||tableName.equalsIgnoreCase("DTS_ROLE_TYPE_ARCHIVE")){

				if(DbContentMgr.SCHEMA_VERSION.equals("3.2")){
					if(head.equalsIgnoreCase(PARENT_GID_COLUMN_STR)){
						continue;
					}
				}		
				
				if(head.equalsIgnoreCase(PARENT_GID_COLUMN_STR)){
					hasParentGid = true;
				}
			}

			if(tableName.equalsIgnoreCase("DTS_CLASSIFIER_GRAPH") && type.equals("file")){

				String graphDir = tableFileName.substring(0, tableFileName.indexOf("DTS_CLASSIFIER_GRAPH"));

				String fileName = graphDir + rowData[i-1] + ".graph";
				rowData[i] = fileName;
				Categories.dataDb().info("Loading graph into KB...");
			}


			if(rowData[i]!= null && !rowData[i].equals("<<[NULL]>>"))
			{
				setData(psb, type, i+1, rowData[i]);
			}
			else
				setData(psb, type, i+1, null);
		}

		if(tableName.equalsIgnoreCase("DTS_ROLE_TYPE_ARCHIVE")){

			if(!DbContentMgr.SCHEMA_VERSION.equals("3.2")) if(!hasParentGid) setData(psb, "number", rowData.length + 1 , null);

		}

		if(useBatchUpdate)
		{
			psb.addBatch();
			psbBatchAdded = true;
		}
		else
			psb.executeUpdate();
		
	}

	/**
	 * Inserts a DTS_BIG_CONCEPT_PROPERTY row with an empty BLOB, which updateBaseTableRowBlob can
	 * fill afterwards. A 7-column line takes the archive id from column 0 and the other ids from
	 * columns 3 to 5, with the value in 6. A 5-column line takes them from columns 0 to 4. Other
	 * lengths insert nothing, and a null value returns before the insert while the finally still
	 * closes the statement.
	 */
	private void importBaseTableRowBlob(String buffer, Connection con) throws SQLException, Exception
	{
		String[] rowData = parseRow(buffer);
		
		if (rowData.length == 7)
		{
			PreparedStatement baseStmtBlob = con.prepareStatement("insert into DTS_BIG_CONCEPT_PROPERTY values (?,?,?,EMPTY_BLOB(),?)");
			try{
				
				long archive_iid = Long.parseLong(rowData[0]);
				long concept_property_iid = Long.parseLong(rowData[3]);
				long concept_gid = Long.parseLong(rowData[4]);
				long property_gid = Long.parseLong(rowData[5]);
				String value = rowData[6];
				
				if(value==null) return;
					
				baseStmtBlob.setLong(1, concept_property_iid);
	
				baseStmtBlob.setLong(2, concept_gid);
	
				baseStmtBlob.setLong(3, property_gid);
	
				baseStmtBlob.setLong(4, archive_iid);

				baseStmtBlob.executeUpdate();
			}finally {
				baseStmtBlob.close();
			}
		}
		
		if (rowData.length == 5)
		{
			PreparedStatement baseStmtBlob = con.prepareStatement("insert into DTS_BIG_CONCEPT_PROPERTY values (?,?,?,EMPTY_BLOB(),?)");

			try{
				
				long archive_iid = Long.parseLong(rowData[0]);
				long concept_property_iid = Long.parseLong(rowData[1]);
				long concept_gid = Long.parseLong(rowData[2]);
				long property_gid = Long.parseLong(rowData[3]);
				String value = rowData[4];
				
				if(value==null) return;
				
				baseStmtBlob.setLong(1, concept_property_iid);

				baseStmtBlob.setLong(2, concept_gid);

				baseStmtBlob.setLong(3, property_gid);

				baseStmtBlob.setLong(4, archive_iid);
				
				baseStmtBlob.executeUpdate();
			}finally {
				baseStmtBlob.close();
			}
		}
		
	}
	
	// this is for oracle only, write data into empty blob
	private void updateBaseTableRowBlob(String buffer, Connection con) throws SQLException, Exception
	{
		// Selects the row FOR UPDATE and writes the unescaped value, encoded in file.encoding,
		// into its BLOB from the first byte. Autocommit is switched off so the lock and the write
		// stay open until the caller commits. A failed write is logged, not thrown. When no row
		// matches the archive id, nothing happens.
		String[] rowData = parseRow(buffer);
		
		if (rowData.length == 7)
		{
			long archive_iid = Long.parseLong(rowData[0]);
			String value = rowData[6];
			
			if(value==null) return;
			
			value = DataConversion.unescape(value);
			byte[] valBytes =
					value.getBytes(System.getProperty("file.encoding"));
			
			con.setAutoCommit(false);

			String statement2="select value from DTS_BIG_CONCEPT_PROPERTY where cur_archive_iid = ?  FOR UPDATE";
			PreparedStatement stmt2 = con.prepareStatement(statement2, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			try{
				stmt2.setLong(1, archive_iid);
				ResultSet lobDetails2 = stmt2.executeQuery();
				if (lobDetails2.next()) 
				{
				//Locate the blob
					Blob b2 = lobDetails2.getBlob(1);

				//Write the value from the start of the blob
					OutputStream os2 = b2.setBinaryStream(1);
					try
					{

						os2.write(valBytes, 0, valBytes.length);
				//flush the stream and close
						os2.close(); 

					}
					catch(java.io.IOException ioe)
					{
						Categories.dataDb().error("Unable to write big property.",ioe);
					}

				
					lobDetails2.close();
				}	
			} finally {
				stmt2.close();
			}
		}
		if (rowData.length == 5)
		{

			long archive_iid = Long.parseLong(rowData[0]);
			String value = rowData[4];
			
			if(value==null) return;
			
			value = DataConversion.unescape(value);
			byte[] valBytes =
					value.getBytes(System.getProperty("file.encoding"));



			con.setAutoCommit(false);



			
			String statement2="select value from DTS_BIG_CONCEPT_PROPERTY where cur_archive_iid = ? FOR UPDATE";
			PreparedStatement stmt2 = con.prepareStatement(statement2, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			
			try{
				
				stmt2.setLong(1, archive_iid);
				ResultSet lobDetails2 = stmt2.executeQuery();

				if (lobDetails2.next()) 
				{
				//Locate the blob
					Blob b2 = lobDetails2.getBlob(1);

				//Write the value from the start of the blob
					OutputStream os2 = b2.setBinaryStream(1);
					try
					{

						os2.write(valBytes, 0, valBytes.length);
				//flush the stream and close
						os2.close(); 

					}
					catch(IOException ioe)
					{
						Categories.dataDb().error("Unable to write big property.",ioe);
					}

				lobDetails2.close();
				}
				
			} finally {
				stmt2.close();
			}
			
		
		}
		
		
	}
	
	/**
	 * Binds every column except those in skipColumnsMap to psp, numbering parameters only for kept
	 * columns. For example, the header ARCHIVE_IID, ID, NAME, REVISION_IN binds ID to 1 and NAME
	 * to 2. It returns true if the query yields any row, and false when psp is null.
	 */
	private boolean isDataPresent(Connection con, String tableName, String buffer) throws SQLException, Exception
	{
		boolean present = false;

		if (psp != null)
		{
			String row[] = parseRow(buffer);
			int colNum = 1;
			for(int i=0; i<row.length; i++)
			{					
				String head = (String)headerVec.elementAt(i);
				String type = (String)headerMap.get(head);
				if (skipColumnsMap.containsKey(head.toUpperCase())) continue;
				if(row[i]!= null && !row[i].equals("<<[NULL]>>"))
					setData(psp, type, colNum++, row[i]);
				else
					setData(psp, type, colNum++, null);
			}
			ResultSet rs = psp.executeQuery();
			if(rs != null)
			{
				while(rs.next())
				{
					present = true;
				}
				rs.close();
			}
		}

		return present;
	}

	/**
	 * Only namespace and version duplicates are fatal; for other tables the caller just skips the
	 * row.
	 */
	private void notifyDuplicateData(String tableName)
	{
		if(tableName.equals("DTS_NAMESPACE"))
		{
			Categories.dataDb().error("\n*************** ERROR *************************  ");
			Categories.dataDb().error("Namespace already exists in the target database");
			Categories.dataDb().error("*********************************************** \n");
			throw new IllegalArgumentException("Namespace already exists in the target database");
		}
		else if(tableName.equals("DTS_VERSION"))
		{
			Categories.dataDb().error("\n*************** ERROR *************************  ");
			Categories.dataDb().error("Version already exists in the target database");
			Categories.dataDb().error("*********************************************** \n");
			throw new IllegalArgumentException("Version already exists in the target database");
		}
	}

	/**
	 * Prepares the archive and base insert statements when their SQL is non-empty. For tables in
	 * dataCheckMap it also prepares the DATA_CHECK lookup supplied by dao, which setDao must have
	 * set. Earlier statements held in the same fields are replaced, not closed.
	 */
	private void prepareStatements(Connection con, String tableName, String importStmt, 
								   String baseTableName, String baseImportStmt, boolean useBatch) throws SQLException
	{
		if (importStmt != null && !importStmt.equals("")){
			ps = con.prepareStatement(importStmt);
			
		}
		if (baseTableName != null && !baseTableName.equals("") &&
			baseImportStmt != null && !baseImportStmt.equals(""))
			psb = con.prepareStatement(baseImportStmt);

		if (dataCheckMap.containsKey(tableName))
		{
			String dataCheckSt = dao.getStatement(tableName, DATA_CHECK_STATEMENT);

			if(dataCheckSt != null)
			{
				psp = con.prepareStatement(dataCheckSt);
			}
		}
	}

	/**
	 * Returns false when the header yields no typed columns. baseHeaderVec is rebuilt from
	 * headerVec without REVISION_OUT and ARCHIVE_IID, so it matches what parseBaseTableRow
	 * produces.
	 */
	private boolean getHeaders(String buffer) throws Exception
	{
		parseHeader(buffer);
		if(headerVec.size()==0)
		{
			Categories.dataDb().error("No header information present in the data file!. Cannot import without headers.");
			return false;
		}
		baseHeaderVec = new Vector();
		for(int i=0; i < headerVec.size(); i++)
		{
			String head = (String) headerVec.elementAt(i);
			if(head.equalsIgnoreCase(REVISION_OUT_COLUMN_STR) ||
			   head.equalsIgnoreCase(ARCHIVE_IID_COLUMN_STR)) continue;
			baseHeaderVec.addElement(head);
		}
		return true;
	}

	/**
	 * Executes each line of the reader as a complete SQL statement, committing every 1000
	 * statements and once at the end. The reader is not closed here. Elapsed time is logged in
	 * whole seconds because the millisecond difference is integer-divided.
	 */
	public long updateTable(Connection con, String tableName) throws SQLException, IOException, Exception
	{
		long rowCount=0;
		if(null == reader) { return rowCount; } // do not continue
		
		Statement stmt = con.createStatement();

		try
		{
			long beg = System.currentTimeMillis();

			while(reader.ready())
			{
				String sql_query = ((BufferedReader)reader).readLine();
				stmt.executeUpdate(sql_query);
				rowCount++;
				if((rowCount )%1000==0)
				{
					Categories.dataDb().info("Imported [" + tableName + "] rows : # " + rowCount + " in " + (System.currentTimeMillis() - beg) / (1000) + " secs");
					con.commit();
				}
			}   
			Categories.dataDb().info("Total rows imported into table ["+tableName +"] : " + rowCount + " in " + (System.currentTimeMillis() - beg) / (1000) + " secs");
			con.commit();
		}
		finally
		{
			stmt.close();
		}
		return rowCount;
	}

	/**
	 * Binds one value by its header type. number and double are parsed as Long and Double. string
	 * is unescaped. date and timestamp are both parsed with sdf (yyyy-MM-dd HH:mm:ss.S) and bound
	 * as timestamps. clob is bound as encoded bytes. blob and any unknown type are bound as byte
	 * streams, and file binds the bytes of the named file. A null value binds a typed SQL NULL.
	 */
	protected void setData(PreparedStatement ps, String type, int colNum, String data) throws SQLException, ParseException, IOException
	{
		if(type.equals("number"))
		{
			if(data==null) ps.setNull(colNum, java.sql.Types.NUMERIC);
			else ps.setLong(colNum, new Long(data).longValue());
		}
		else if(type.equals("double"))
		{
			if(data==null) ps.setNull(colNum, java.sql.Types.DOUBLE);
			else ps.setDouble(colNum, new Double(data).doubleValue());
		}
		else if(type.equals("string"))
		{
			if(data==null) ps.setNull(colNum, java.sql.Types.VARCHAR);
			else
			{
				data = DataConversion.unescape(data);
				ps.setString(colNum, data);
			}
		}
		else if(type.equals("date"))
		{
			if(data==null) ps.setNull(colNum, java.sql.Types.DATE);
			else
			{
				Date d = sdf.parse(data);
				
				Timestamp ts = new Timestamp(d.getTime());
				ps.setTimestamp(colNum, ts);
			}
		}
		else if(type.equals("clob"))
		{
			if(data==null) ps.setNull(colNum, java.sql.Types.CLOB);
			else
			{
				data = DataConversion.unescape(data);
				ps.setBytes(colNum, data.getBytes(System.getProperty("file.encoding")));
			}
		}
		else if(type.equals("blob"))
		{
			if(data==null) ps.setNull(colNum, java.sql.Types.BLOB);
			else
			{
				data = DataConversion.unescape(data);
				byte[] dataBytes = data.getBytes(System.getProperty("file.encoding"));
				
				ByteArrayInputStream bi =
					new ByteArrayInputStream(dataBytes);
				
				ps.setBinaryStream(colNum, bi, dataBytes.length);
				// Closing a ByteArrayInputStream has no effect, so the driver can still read the
				// stream when the statement runs.
				bi.close();
			}
		}
		else if(type.equals("file"))
		{
			if(data==null) ps.setNull(colNum, java.sql.Types.BLOB);
			else
			{
				byte[] dataBytes = getBytesFromFile(new File(data));

				ByteArrayInputStream bi =
					new ByteArrayInputStream(dataBytes);
				
				ps.setBinaryStream(colNum, bi, dataBytes.length);
				bi.close();
			}
		}
		else if(type.equals("timestamp"))
		{
			if(data==null) ps.setNull(colNum, java.sql.Types.TIMESTAMP);
			else
			{
				Date d = sdf.parse(data);
				Timestamp ts = new Timestamp(d.getTime());
				ps.setTimestamp(colNum, ts);
			}
		}
		else
		{
			if(data==null) ps.setNull(colNum,java.sql.Types.BINARY);
			else
			{
				data = DataConversion.unescape(data);
				byte[] dataBytes = data.getBytes(System.getProperty("file.encoding"));
				
				ByteArrayInputStream bi = new ByteArrayInputStream(dataBytes);
				
				ps.setBinaryStream(colNum, bi, dataBytes.length);
				bi.close();
			}
		}
	}

	/**
	 * On SQL2K connections this runs psOn and psBaseOn for each non-empty table name. A
	 * SQLException is logged at debug level and ignored, so the import continues.
	 */
	protected void preImportWork(Connection con, String tableName, String baseTableName) throws Exception
	{
		if(getConnType(con).equals(SQL.SQL2K))
		{
			if (tableName != null && !tableName.equals(""))
			{
				try
				{
					psOn.executeUpdate();
				}
				catch(SQLException ex)
				{
					Categories.dataDb().debug("Problem executing set identity_insert on "+tableName);
				}
			}
			if (baseTableName != null && !baseTableName.equals(""))
			{
				try
				{
					psBaseOn.executeUpdate();
				}
				catch(SQLException ex)
				{
					Categories.dataDb().debug("Problem executing set identity_insert on "+baseTableName);
				}
			}
		}
	}

	/**
	 * The counterpart of preImportWork: runs psOff and psBaseOff on SQL2K connections, with the
	 * same handling of errors.
	 */
	protected void postImportWork(Connection con, String tableName, String baseTableName) throws Exception
	{
		if(getConnType(con).equals(SQL.SQL2K))
		{
			if (tableName != null && !tableName.equals(""))
			{
				try
				{
					psOff.executeUpdate();
				}
				catch(SQLException ex)
				{
					Categories.dataDb().debug("Problem executing set identity_insert on " + tableName);
				}
			}
			if (baseTableName != null && !baseTableName.equals(""))
			{
				try
				{
					psBaseOff.executeUpdate();
				}
				catch(SQLException ex)
				{
					Categories.dataDb().debug("Problem executing set identity_insert on " + baseTableName);
				}
			}
		}
	}

	/**
	 * The connection type is looked up once per instance and then reused, even if a different
	 * connection is passed later.
	 */
	private String getConnType(Connection con) throws Exception
	{
		if(CON_TYPE == null)
		{
			CON_TYPE = SQL.getConnType(con);
		}
		return CON_TYPE;
	}

	/**
	 * Splits a header token such as ID[number] into name ID and type number, taking the type from
	 * after "[" up to the last character. Tokens without "[" are ignored. Found columns are
	 * appended to headerVec and headerMap, which nothing here clears.
	 */
	protected void parseHeader(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, delimiter);
		Categories.dataDb().debug("Retreiving Table Header Information :");
		while(st.hasMoreTokens())
		{
			String head = st.nextToken();
			int index = head.indexOf("[");

			if(index!=-1)
			{
			
			String headerName = head.substring(0, index);
			String type = head.substring(index+1, head.length()-1);
			headerMap.put(headerName, type);
			headerVec.addElement(headerName);
			Categories.dataDb().debug("Found header - "+headerName + " with type "+type);
			}
		}
	}

	protected String[] parseRow(String row) throws Exception
	{
		String[] rowData = new String[headerVec.size()];

		// StringTokenizer treats each delimiter character as a separator and returns no empty
		// tokens, so an empty field shifts later values one column left. More values than header
		// columns throws ArrayIndexOutOfBoundsException.
		StringTokenizer st = new StringTokenizer(row, delimiter);
		int i=0;

		while(st.hasMoreTokens())
		{
			String colData = st.nextToken();
			rowData[i++] = colData;
		}
		return rowData;
	}

	protected String[] parseBaseTableRow(String row) throws Exception
	{

		String[] rowData = new String[baseHeaderVec.size()];

		StringTokenizer st = new StringTokenizer(row, delimiter);

		int i=0;
		int num=0;
		while(st.hasMoreTokens())
		{
			String colData = st.nextToken();
			String head = (String)headerVec.elementAt(num++);
			if(head.equalsIgnoreCase(REVISION_OUT_COLUMN_STR) ||
			   head.equalsIgnoreCase(ARCHIVE_IID_COLUMN_STR)) continue;
			else rowData[i++] = colData;
		}
		return rowData;
	}

	private String getColumnData(String buffer, String column) throws Exception
	{
		String data = null;
		String[] rowData = parseRow(buffer);
		if (rowData == null) return data;
		
		int colNum = getColumnPosition(column);
		if (colNum < rowData.length)
		{
			data = rowData[colNum];
		}
		return data;
	}

	/**
	 * Tries the exact name, then upper case, then lower case, and returns -1 if none match.
	 */
	private int getColumnPosition(String columnName)
	{
		int index = headerVec.indexOf(columnName);
		if(index == -1) index = headerVec.indexOf(columnName.toUpperCase());
		if(index == -1) index = headerVec.indexOf(columnName.toLowerCase());
		return index;
	}

	/**
	 * Closes every prepared statement this instance may hold; the reader is not closed here.
	 */
	public void cleanup() throws SQLException, IOException
	{
		if(ps!=null) ps.close();
		if(psb!=null) psb.close();
		if(psOn != null) psOn.close();
		if(psOff != null) psOff.close();
		if(psBaseOn != null) psBaseOn.close();
		if(psBaseOff != null) psBaseOff.close();
		if(psp != null) psp.close();
		if(openCursorStmt!= null) openCursorStmt.close();
	}
	
	private Statement openCursorStmt = null;
	private String openCursorQueryOracle = "select count(*) cursors, user_name, sql_text from v$open_cursor \n"+
										"group by user_name, sql_text order by user_name DESC, sql_text";
	/**
	 * Only in debug mode on Oracle, this prints one line per user and SQL text with its open
	 * cursor count. It keeps the statement open for printOpenCursors to reuse.
	 */
	private void setupOpenCursorStmt(Connection conn) throws SQLException
	{
		if (conn != null && Categories.systemLogging().isDebugEnabled() &&
				SQL.getConnType(conn).equalsIgnoreCase(SQL.ORACLE))
		{
			ResultSet rs = null;
			try
			{
				openCursorStmt = conn.createStatement();
				rs = openCursorStmt.executeQuery(openCursorQueryOracle);
				while (rs.next())
				{
					int count = rs.getInt(1);
					String userName = rs.getString(2);
					String sql = rs.getString(3);
					System.out.println("#_of_cursors("+count+"), user_name("+userName+"), sql("+sql+")");
					Categories.dataDb().debug("#_of_cursors("+count+"), user_name("+userName+"), sql("+sql+")");
				}
			}
			catch (Exception ex)
			{
				Categories.dataDb().error("Error running the cursor count statement for Oracle: "+ex.getMessage());
			}
			finally
			{
				if (rs != null) rs.close();
				rs = null;
			}
		}
	}

	/**
	 * Repeats the cursor report on the statement created by setupOpenCursorStmt; it does nothing
	 * when that statement was never created.
	 */
	private void printOpenCursors(Connection conn) throws SQLException
	{
		if (openCursorStmt != null)
		{
			if (Categories.systemLogging().isDebugEnabled() &&
					SQL.getConnType(conn).equalsIgnoreCase(SQL.ORACLE))
			{
				ResultSet rs = null;
				try
				{
					rs = openCursorStmt.executeQuery(openCursorQueryOracle);
					while (rs.next())
					{
						int count = rs.getInt(1);
						String userName = rs.getString(2);
						String sql = rs.getString(3);
						System.out.println("#_of_cursors("+count+"), user_name("+userName+"), sql("+sql+")");
						Categories.dataDb().debug("#_of_cursors("+count+"), user_name("+userName+"), sql("+sql+")");
					}
				}
				catch (Exception ex)
				{
					Categories.dataDb().error("Error running the cursor count statement for Oracle: "+ex.getMessage());
				}
				finally
				{
					if (rs != null) rs.close();
					rs = null;
				}
			}
		}
	}
// for testing
	public static void main(String[] args)
	{
		try
		{
			String user = "dts30";
			String pass = "<password>";
			String host = "localhost";
			int port = 1521;
			String inst = "ORCL";
			String table = "DTS_INDEXABLE_CON_PROP_ARCHIVE";
			String importStmt="insert into "+table+" values (?,?,?,?,?,?,?)";
	
			Connection con = SQL.getConnection(user, pass, host, port, inst);

			if (con != null)
			{
				con.setAutoCommit(false);
				BufferedReader r = new BufferedReader(new FileReader(table+".txt"));
				TableImporter te = new TableImporter();
				te.initLogger();
				te.setReader(r);
				te.setDelimiter("\t");
				
				r.close();
				con.close();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		System.out.println("Finished importing table.");
	}

	public void initLogger()
	{
		logCfgLoader().loadDefault();
	}
	
	/**
	 * Creates the loader for dbloadlog.xml on first use and shares it across instances through the
	 * static field.
	 */
	protected LogConfigLoader logCfgLoader()
	{
		if (logConfig == null)
		{
			logConfig = new LogConfigLoader("dbloadlog.xml",TableImporter.class);
		}
		return logConfig;
	}

	protected static LogConfigLoader logConfig = null;
	private PreparedStatement ps = null;
	private PreparedStatement psb = null;
	private PreparedStatement psOn = null;
	private PreparedStatement psOff = null;
	private PreparedStatement psBaseOn = null;
	private PreparedStatement psBaseOff = null;
	private PreparedStatement psp = null;
	/**
	 * Set when a row is queued on ps and cleared by executeBatch; psbBatchAdded does the same for
	 * psb.
	 */
	private boolean psBatchAdded = false;
	private boolean psbBatchAdded = false;
	/**
	 * Results of getVersionInfo; the two subscription fields below are set by getSubsVersionInfo.
	 */
	public String highestVersionIn = "";
	public String highestVersionNum = "";
	public String highestRevisionDate = "";
	public String subsNamespaceId = "";
	public String subsLatestVersion = "";
	private String CON_TYPE = null;
	private String DATA_CHECK_STATEMENT = "DATA_CHECK";
	private String IDENTITY_INSERT_ON = "IDENTITY_INSERT_ON";
	private String IDENTITY_INSERT_OFF = "IDENTITY_INSERT_OFF";
	private String ARCHIVE_IID_COLUMN_STR = "ARCHIVE_IID";
	private String REVISION_IN_COLUMN_STR = "REVISION_IN";
	private String REVISION_OUT_COLUMN_STR = "REVISION_OUT";
	private String PARENT_GID_COLUMN_STR = "PARENT_GID";
	private String DTS_AUTHORITY_TABLE_STR = "DTS_AUTHORITY";
	private String DTS_NAMESPACE_TABLE_STR = "DTS_NAMESPACE";
	private String DTS_NAMESPACE_LINKAGE_TABLE_STR = "DTS_NAMESPACE_LINKAGE";
	private String DTS_VERSION_TABLE_STR = "DTS_VERSION";
	private String DTS_CONCEPT_ASSN_ARCHIVE_TABLE_STR = "DTS_CONCEPT_ASSN_ARCH";
	private String DTS_QUALIFIED_CON_ASSN_ARCHIVE_TABLE_STR = "DTS_CON_ASSN_ARCH_QUALIFIER";
	private String DTS_ROLE_TYPE_ARCHIVE_TABLE_STR = "DTS_ROLE_TYPE_ARCH";
	/**
	 * With the default empty delimiter StringTokenizer returns each whole line as one token, so
	 * setDelimiter must be called before parsing.
	 */
	protected String delimiter="";
	/**
	 * SimpleDateFormat keeps parse state, so an instance must not be used by several threads at
	 * once.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	/**
	 * Maps each header name to its type; it serves both the archive and base column lists.
	 */
	protected Hashtable headerMap = new Hashtable();
	protected Vector headerVec = new Vector();
	protected Vector baseHeaderVec = new Vector();
	protected Reader reader = null;
	protected String fullFileName = null;
	private boolean preImportWorkDone = false;
	private GeneralDAO dao;
	private HashMap dataCheckMap = new HashMap();
	private HashMap skipColumnsMap = new HashMap();
	private HashMap recordMap = new HashMap();
	private byte[] graphFile = null;
	FileInputStream fis = null;
	int fileLength = 0;
	
	private ImportStatusMgr importStatusMgr = null;
	private DTSBaseTable baseTable;
	private DBContext cxt;

	private GraphAdministrator gv = new GraphAdministrator();
	
	private boolean useBatchUpdate = true;
	
	public static byte[] getBytesFromFile(File file) throws IOException
	{
		InputStream is = new FileInputStream(file);
		try
		{
		// Get the size of the file
		long length = file.length();
		Categories.dataDb().info("Read ["+length+"] bytes from the file "+file.getName());
		// You cannot create an array using a long type.
		// It needs to be an int type.
		// Before converting to an int type, check
		// to ensure that file is not larger than Integer.MAX_VALUE.
		if (length > Integer.MAX_VALUE)
		{
			// File is too large
			throw new IOException("Unexpected file length "+length+" ; expected upto "+Integer.MAX_VALUE);
		}
		// Create the byte array to hold the data
		byte[] bytes = new byte[(int)length];
		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		// read may return fewer bytes than requested, so the loop continues until the array is
		// full or the stream ends with -1.
		while (offset < bytes.length
		&& (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0)
		{
			offset += numRead;
		}
		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			throw new IOException("Could not completely read file " + file.getName());
		}
		// Close the input stream and return bytes
		return bytes;
		}
		finally
		{
			is.close();
		}
	}

}
