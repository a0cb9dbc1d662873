/*
 * Copies the rows returned by a publish query into the inherited export writer as one header line
 * followed by delimited rows. When the target table differs from its base table, it also inserts
 * each row into the target table with a new archive id and version bounds, and updates the
 * matching base rows. publishTable chooses the path by content type: full and new content go
 * through publishFullNew, and retired content goes through publishRetire. Both read rows with
 * getColData into strings, using "<<[NULL]>>" for SQL null, pass them through replaceVar, and
 * commit every 2500 rows. insertStmt lives from prepareStatements until cleanup. The static
 * rowCount is reset by each publishTable call and is shared by all instances.
 */
package com.eltelor.dts.db.admin.data.handler;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.xml.XmlUtilities;
import com.eltelor.dts.db.admin.DTSBaseTable;
import com.eltelor.dts.db.admin.data.DataConversion;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.HashMap;

/**
 * Publish Table contents
 *
 */

public class TablePublisher extends TableExporter {
	
    // Static Variables
    public static int FULL_CONTENT = 0;
    /**
     * Values for the type argument of publishTable; any other value makes publishTable run no
     * query and return 0.
     */
    public static int NEW_CONTENT = 1;
    public static int RETIRED_CONTENT = 2;
		
    //------------------
    //  Constructors
    //------------------
	
    public TablePublisher() {
	// Fills baseWithNoArchiveMap with the table names whose full content is published from a
	// single run of the statement; this replaces the map built by the field initializer.
	init();
    }

    /**
     * Cleanup
     */
    public void cleanup() throws IOException {
	// Try to close statements first
	try {
	    // Only the insert statement is held between calls; result sets and plain statements are
	    // closed inside the publish methods.
	    if (insertStmt != null) insertStmt.close();
	} catch (SQLException ex) {
	    Categories.dataDb().error("Problem cleaning up TablePublisher (closing statements) - " + ex.getMessage());
        }
    }
    
    /**
     * Runs publishStmt once, or repeatedly for full content on tables outside
     * baseWithNoArchiveMap, and returns the rows published. baseTableRef and namespaceId are kept
     * in fields for archive id lookup and replaceVar.
     */
    public long publishTable(Connection con, String tableName, String baseTableName, String publishStmt, 
			     long versionInGid, long versionOutGid, int type, 
                        DTSBaseTable baseTableRef, int namespaceId)
	throws SQLException, IOException, Exception {
        this.baseTableRef = baseTableRef;
        this.namespaceId = namespaceId;
	String dbType = SQL.getConnType(con);
	long rows = 0;
	// rowCount is static, so this reset restarts the count seen by every instance.
	rowCount = 0;
	startTime = System.currentTimeMillis();
        // False only for DTS_BIG_CON_PROP_ARCH; the flag is read when statements are prepared.
        useBatchUpdate = canUseBatchUpdate(tableName);
	
	boolean publishBase = false;
	// Archive inserts and base updates need a non-empty base name that differs, ignoring case,
	// from tableName; e.g. "X_ARCH" with "X" sets publishBase, while "X" with "x" or "" does not.
	if (!tableName.equalsIgnoreCase(baseTableName) && !baseTableName.equals("")) {
	    publishBase = true;
	    
	}
	
	if (type == FULL_CONTENT) {
            // The lookup is exact-case, so a table name given in other case takes the
            // repeated-query path below.
            if (baseWithNoArchiveMap.containsKey(tableName)){
                Statement stmt = con.createStatement();
                ResultSet rs = stmt.executeQuery(publishStmt);
                Categories.dataDb().debug("\tpublish statement (full) - " + publishStmt);
                if (rs != null) {
                    rows = publishFullNew(rs, tableName, baseTableName, con, versionInGid, versionOutGid,
                                                publishBase, type, PRINT_HEADER_AND_DATA, dbType);
                    rs.close();
                }
                stmt.close();
                
            }else{
                
                // Tracks whether the header was written so it appears once, before the data of all
                // passes.
                boolean resultSetHasData = true;
                boolean headerPrinted = false;
                // Re-run the publish statement until it returns no more rows
                while(resultSetHasData){
                    // A scrollable result set is needed because isResultSetEmpty steps back with
                    // previous() after peeking. The loop ends only when a run comes back empty or
                    // the peek throws, so publishStmt must stop selecting rows once they are
                    // published.
                    Statement stmt = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
                                                                ResultSet.CONCUR_UPDATABLE);
                    ResultSet rs = stmt.executeQuery(publishStmt);
                    
                    Categories.dataDb().debug("\tPublish statement for this table - \n\t" + publishStmt);
                    if (rs != null) {
                        if (!isResultSetEmpty(rs, tableName, publishStmt)){
                            Categories.dataDb().debug("ResultSet for table["+tableName+"] has more data to process..");
                            if (!headerPrinted) {
                                // publishFullNew returns the static rowCount, which keeps growing
                                // across passes, so rows ends up as the total; e.g. passes of 2500
                                // and 700 rows return 2500, then 3200.
                                rows = publishFullNew(rs, tableName, baseTableName, con, versionInGid, versionOutGid,
                                                                  publishBase, type, PRINT_HEADER_AND_DATA, dbType);
                                headerPrinted = true;
                            }else{
                                rows = publishFullNew(rs, tableName, baseTableName, con, versionInGid, versionOutGid,
                                                                  publishBase, type, PRINT_DATA_ONLY, dbType);
                            }
                        }else{
                            Categories.dataDb().debug("ResultSet for table["+tableName+"] has no more data to process!");
                            // If the very first run is empty, only the header is written, so the
                            // output still names the columns.
                            if (!headerPrinted) {
                                publishFullNew(rs, tableName, baseTableName, con, versionInGid, versionOutGid,
                                                                  publishBase, type, PRINT_HEADER_ONLY, dbType);
                                headerPrinted = true;
                            }                            
                            resultSetHasData = false;
                        }
                        
                        
                        rs.close();
                    }
                    stmt.close();
                }
            }
	} else if (type == NEW_CONTENT) {
	    Statement stmt = con.createStatement();
	    ResultSet rs = stmt.executeQuery(publishStmt);
	    Categories.dataDb().debug("\tpublish statement (new) - " + publishStmt);
	    if (rs != null) {
		rows = publishFullNew(rs, tableName, baseTableName, con, versionInGid, versionOutGid,
				      publishBase, type, PRINT_HEADER_AND_DATA, dbType);
		rs.close();
	    }
	    stmt.close();
	} else if (type == RETIRED_CONTENT) {
	    Statement stmt = con.createStatement();
	    ResultSet rs = stmt.executeQuery(publishStmt);
	    Categories.dataDb().debug("\tpublish statement (del) - " + publishStmt);
	    if (rs != null) {
		// Retired rows always get a header and a prepared insert statement, whatever publishBase
		// is.
		rows = publishRetire(rs, tableName, baseTableName, con, versionInGid, versionOutGid, publishBase);
		rs.close();
	    }
	    stmt.close();
	}
	return rows;		
    }
    
    /**
     * Writes the header, the rows, or both of rs as PRINT_OPTION asks, and returns the static
     * rowCount. With publishBase, each row is also inserted into tableName, and the identical base
     * rows get cur_archive_iid set. Output rows are then prefixed with the archive id for new
     * content, or with the archive id and both version ids for full content.
     */
    protected long publishFullNew(ResultSet rs, String tableName, String baseTableName, Connection con, 
				  long versionInGid, long versionOutGid, boolean publishBase, int contentType, int PRINT_OPTION, String dbType)
	throws SQLException, IOException, Exception {
	// The number of leading output columns added before the query columns; it stays 0 for retired
	// content or when publishBase is false.
	int NUMBER_COLS_ADD = 0;
	if (publishBase){
	    if (contentType == FULL_CONTENT) {
		NUMBER_COLS_ADD = 3;
	    } else if (contentType == NEW_CONTENT) {
		NUMBER_COLS_ADD = 1;
	    }
	}

	ResultSetMetaData rsmd = rs.getMetaData();
	int colCount = rsmd.getColumnCount();
	
	String[] headerName = new String[colCount];
	int[] headerType = new int[colCount];
	String[] printHeaderName = new String[colCount+NUMBER_COLS_ADD];
	int[] printHeaderType = new int[colCount+NUMBER_COLS_ADD];
	
        int index = 0;
	if (publishBase){	    
	    printHeaderName[index] = "ARCHIVE_IID";		
	    printHeaderType[index] = Types.NUMERIC;
            
	    if (contentType == FULL_CONTENT) {
		printHeaderName[index+1] = "VERSION_IN";
		printHeaderType[index+1] = Types.NUMERIC;
		printHeaderName[index+2] = "VERSION_OUT";
		printHeaderType[index+2] = Types.NUMERIC;
	    }
	    if (contentType == FULL_CONTENT) {
		// Query columns are shifted right by three in the printed header; e.g. with 4 query
		// columns, i runs 3..6, reading columns 1..4 into headerName[0..3] and
		// printHeaderName[3..6].
		for (int i = 3; i < colCount + NUMBER_COLS_ADD; i++) {
		    String colName = rsmd.getColumnName(i-2);
		    int type = rsmd.getColumnType(i-2);
		    headerName[i-3] = colName;
		    headerType[i-3] = type;
		    if (i < colCount + NUMBER_COLS_ADD) {
			printHeaderName[i] = colName;
			printHeaderType[i] = type;	
		    }		
		}
	    } else if (contentType == NEW_CONTENT) {
		// For new content only ARCHIVE_IID comes first, so query column i lands at
		// printHeaderName[i].
		for (int i = 1; i <= colCount; i++) {
		    String colName = rsmd.getColumnName(i);
		    int type = rsmd.getColumnType(i);
		    headerName[i-1] = colName;
		    headerType[i-1] = type;
		    printHeaderName[i] = colName;
		    printHeaderType[i] = type;		
		}
	    }
	} else {
	    for (int i = 1; i <= colCount; i++) {
		String colName = rsmd.getColumnName(i);
		int type = rsmd.getColumnType(i);
		headerName[i-1] = colName;
		headerType[i-1] = type;
		
		printHeaderName[i-1] = colName;
		printHeaderType[i-1] = type;		
	    }
	}
	
	// Print the header and data seperately
	if (PRINT_OPTION == PRINT_HEADER_ONLY || PRINT_OPTION == PRINT_HEADER_AND_DATA) {
	    printHeader(printHeaderName, printHeaderType);
	    writer.write(DataConversion.LINE_SEPERATOR);
	    writer.flush();
	}
	
	// If we printed only header then return
	if (PRINT_OPTION == PRINT_HEADER_ONLY) return 0;
	
	// Prepare statements only when publishing to the base table
	if (publishBase) {
	    // headerName holds only the query columns; getInsertStatement appends the three archive
	    // columns itself.
	    prepareStatements(con, tableName, baseTableName, headerName);
	}
	
	String[] rowdata;
	
	long archiveIID = 0L;
    
	// Output collects in rowData and is written, flushed and cleared once it passes 25000
	// characters; the remainder is written after the loop.
	int buffer = 25000;
	StringBuffer rowData = new StringBuffer(buffer);

	while (rs.next()) {
	    
	    int colNum = 1;
	    
	    // Read the row data and insert into low level table
	    rowdata = getColData(rs, colCount, headerType);
            // Substitution runs before the insert, the update and the output, so all three see the
            // same values.
            replaceVar(rowdata, tableName);
	    
	    // Append concept to low level table and get a global archive id
	    if (publishBase) {
		// A new archive id is drawn for each row, for this namespace and table.
		archiveIID = baseTableRef.getGlobalUniqueInstanceIdentifier(namespaceId, tableName);
		boolean overFourKOracle = false;
		for (int i = 0; i < rowdata.length; i++){
		    if(!overFourKOracle){
			// Parameters 1..n take the query columns in order, matching the column list from
			// getInsertStatement; the archive id and both version ids follow as n+1..n+3.
			setData(insertStmt, headerType[i], colNum, rowdata[i]);
		    }
		    colNum++;
		}
		
		// Insert the archive iid, version in and version out columns
		// for rows that belong to the base table
		setData(insertStmt, Types.NUMERIC, colNum++, String.valueOf(archiveIID));
		setData(insertStmt, Types.NUMERIC, colNum++, String.valueOf(versionInGid));
		setData(insertStmt, Types.NUMERIC, colNum++, String.valueOf(versionOutGid));
		
		// The insert runs once per row; nothing is batched here.
		insertStmt.executeUpdate();
		if (overFourKOracle)
		    updateRowBlob(tableName, rowdata, con);
		// The where clause matches every query column of the row, so all base rows with identical
		// values get this archive id.
		String query = "update " + baseTableName + " set cur_archive_iid = " + String.valueOf(archiveIID);
		makeAndExecuteQuery(con, query, "", headerName, headerType, rowdata);
		
	    }
	    
	    // Write data to the file
	    for (int i = 0; i < rowdata.length; i++) {
		// Escaping comes after the insert and update, so the database receives the values
		// unescaped by this step.
		rowdata[i] = DataConversion.escape(rowdata[i]);
	    }
	    
	    if (publishBase){
		// These prefix values line up with the extra header columns printed above.
		rowData.append(String.valueOf(archiveIID) + ef.getDelimiter()); // Add the archive iid column
		if (contentType == FULL_CONTENT) {
		    rowData.append(String.valueOf(versionInGid) + ef.getDelimiter());
		    rowData.append(String.valueOf(versionOutGid) + ef.getDelimiter());
		}
	    }
            rowData.append(ef.getFormattedOutput(rowdata, null));
            rowData.append(DataConversion.LINE_SEPERATOR);
	    if (rowData.length() > buffer) {
		writer.write(rowData.toString());
		rowData.setLength(0);
		writer.flush();
	    }
	    
	    rowCount++;
	    // Commits follow every TRANSACTION_COMMIT_SIZE rows of the static count, e.g. after rows
	    // 2500 and 5000, and once more after the loop.
	    if ((rowCount % TRANSACTION_COMMIT_SIZE) == 0) {
		con.commit();
		Categories.dataDb().info("Published [" + tableName + "] rows : # " + rowCount + " in " + (System.currentTimeMillis() - startTime) / 1000 + " secs");
	    }
	}
	
	con.commit();
	Categories.dataDb().info("Published [" + tableName + "] rows : # " + rowCount + " in " + (System.currentTimeMillis() - startTime) / 1000 + " secs");
                
        // Writes whatever stayed under the 25000-character threshold; this is empty if the last
        // row triggered a write.
        writer.write(rowData.toString());
        rowData.setLength(0);
	writer.flush();

	return rowCount;
    }

    /**
     * Locks the archived row whose concept_property_iid is rowData[0] with FOR UPDATE and writes
     * rowData[3] into its blob from position 1. The value is written as bytes in the file.encoding
     * charset. It acts only for DTS_BIG_CON_PROP_ARCH and a non-null value, and it turns
     * auto-commit off on the connection. An IOException while writing is logged and not rethrown.
     */
    private void updateRowBlob(String tableName, String[] rowData, Connection con)
        throws SQLException, Exception
    {
        if(tableName.equalsIgnoreCase(DTS_BIG_CON_PROP_ARCH)){
            String value = rowData[3];
            if(value == null) return;

            byte[] valBytes = value.getBytes(System.getProperty("file.encoding"));
            con.setAutoCommit(false);
            String statement = "select value from DTS_BIG_CON_PROP_ARCH where concept_property_iid = ? "
                                   + " FOR UPDATE";
            PreparedStatement stmt = con.prepareStatement(statement,  ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            try{                                   
                stmt.setLong(1, new Long(rowData[0]).longValue());
                ResultSet lobDetails = stmt.executeQuery();
                if(lobDetails.next()){
                    Blob b = lobDetails.getBlob(1);
                    OutputStream os = b.setBinaryStream(1L);
                    try{
                        os.write(valBytes, 0, valBytes.length);
                        os.close();
                    }catch(IOException ioe){
                Categories.dataDb().error("Unable to write big property.", ioe);

                    }
                lobDetails.close();
                }
            }finally{
                stmt.close();
            }
        }
    }

    /**
     * A replacement header, as names and types, printed for the retired rows of one table;
     * publishRetire cuts those rows to its length.
     */
    protected static final class PredefinedHeader {
        final String[] headerName;
        final int[] headerType;
        public PredefinedHeader(String[] headerName, int[] headerType){
            this.headerName = headerName;
            this.headerType = headerType;
        }
    }

    /**
     * Only DTS_BIG_CON_PROP_ARCH clears the flag; every other table name returns true.
     */
    private boolean canUseBatchUpdate(String tableName){ 
        if(tableName.equalsIgnoreCase(DTS_BIG_CON_PROP_ARCH)){
            Categories.dataDb().info("Batch execution is not used for " + tableName + " as per internal configuration.");
            return false;
        }
        return true;
    }

    /**
     * Returns null for every table except DTS_BIG_CON_PROP_ARCH, which gets three fixed columns.
     */
    private PredefinedHeader getPredefinedHeader(String tableName){
        PredefinedHeader header = null;
        if(tableName.equalsIgnoreCase(DTS_BIG_CON_PROP_ARCH)) {
            header = new PredefinedHeader(new String[]{"CONCEPT_GID", "PROPERTY_GID", "VALUE"},
                                new int[]{Types.NUMERIC, Types.NUMERIC, Types.BLOB});
        }
        return header;
    }

    /**
     * Writes the retired rows of rs and returns the static rowCount. With publishBase, it also
     * closes each matching live row in tableName by setting its version_out to versionInGid.
     */
    protected long publishRetire(ResultSet rs, String tableName, 
				 String baseTableName, Connection con, long versionInGid, long versionOutGid, boolean publishBase) throws Exception {
	ResultSetMetaData rsmd = rs.getMetaData();
	int colCount = rsmd.getColumnCount();
	
	String[] headerName = new String[colCount];
	int[] headerType = new int[colCount];
	
	// Put metadata info into arrays
	for (int i = 1; i <= colCount; i++) {
	    String colName = rsmd.getColumnName(i);
	    int type = rsmd.getColumnType(i);
 		
	    // Keep header name and type for printing and insertion and deletion from db
	    headerName[i-1] = colName;
	    headerType[i-1] = type;
	}

	PredefinedHeader predefinedHeader = getPredefinedHeader(tableName);
	// With a predefined header, the printed columns differ from the query columns, and each row is
	// cut to match further down.
	if(predefinedHeader != null) {
            Categories.dataDb().info("Publishing predefined header..");
            printHeader(predefinedHeader.headerName, predefinedHeader.headerType);
	} else {
            printHeader(headerName, headerType);
        }
	writer.write(DataConversion.LINE_SEPERATOR);
	
	// Prepare statements before we go into loop
	prepareStatements(con, tableName, baseTableName, headerName);
	
	String[] rowdata;
	
	int buffer = 25000;
	StringBuffer rowData = new StringBuffer(buffer);
	while (rs.next()) {
	    int colNum = 1;
	    // Read the row data
	    rowdata = getColData(rs, colCount, headerType);
            replaceVar(rowdata, tableName);
			
	    if (publishBase) {
		// With versionInGid 12 and versionOutGid 99, this runs "update T set version_out = 12
		// where <all columns match> and version_in != 12 and version_out = 99". Rows that entered
		// in this version, or whose version_out is not 99, stay unchanged.
		String query = "update " + tableName + " set version_out = " + String.valueOf(versionInGid);
		String appendQuery = " and version_in != " + String.valueOf(versionInGid) + " and  version_out = " 
		    + String.valueOf(versionOutGid);
		makeAndExecuteQuery(con, query, appendQuery, headerName, headerType, rowdata);
	    }
	    
	    // The count grows before the commit check below, so commits follow rows 2500, 5000 and so
	    // on.
	    rowCount++;
	    
	    //In case of DTS_BIG_CON_PROP_ARCH retired data
            String[] rowData1;
            // Keeps the first three values of each row; arraycopy throws if the query has fewer
            // than three columns.
            if(predefinedHeader != null){
                rowData1 = new String[predefinedHeader.headerName.length];
                System.arraycopy(rowdata, 0, rowData1, 0, rowData1.length);
                rowdata = rowData1;
            }

	    // Write data to the file
	    for (int i = 0; i < rowdata.length; i++) {
		rowdata[i] = DataConversion.escape(rowdata[i]);
	    }
	    rowData.append(ef.getFormattedOutput(rowdata, null));
	    rowData.append(DataConversion.LINE_SEPERATOR);
	    if (rowData.length() > buffer) {
		writer.write(rowData.toString());
		rowData.setLength(0);
		writer.flush();
	    }
	    
	    if ((rowCount % TRANSACTION_COMMIT_SIZE) == 0) {
		con.commit();
		Categories.dataDb().info("Published [" + tableName + "] rows : # " + rowCount + " in " 
					 + (System.currentTimeMillis() - startTime) / 1000
					 + " secs");
	    }

	}
	// The final commit covers the rows after the last multiple of 2500.
	con.commit();
	
        writer.write(rowData.toString());
        rowData.setLength(0);
	writer.flush();
	
	Categories.dataDb().info("Published [" + tableName + "] rows : # " 
				 + rowCount + " in " + (System.currentTimeMillis() - startTime) / 1000
				 + " secs");
	return rowCount; 
    }

    /**
     * Replaces each entry in place with baseTableRef.replaceVarPostQuery; publishTable sets
     * baseTableRef before any call.
     */
    private void replaceVar(String[] cols, String tableName) {
        for(int i = 0; i < cols.length; i++){
            cols[i] = baseTableRef.replaceVarPostQuery(cols[i], tableName);
        }
    }
    
    /**
     * Peeks one row and steps back with previous(), so the caller's next rs.next() still returns
     * the first row. This needs a scrollable result set. An SQLException is logged, and the set is
     * then reported as empty.
     */
    private boolean isResultSetEmpty(ResultSet rs, String tableName, String publishStmt){
        boolean empty = true;
        try{
            if(rs.next()){
                empty = false;
                rs.previous();                
            }
        }catch(SQLException ex){
            Categories.dataDb().debug("ResultSet empty in table["+
                                                    tableName+"] for publish statement \n" +publishStmt);
        }
        
        return empty;
    }
    
    private void prepareStatements(Connection con, String tableName, String baseTableName, String[] headerName) throws SQLException {
	// Get the high level insert statement for inserting rows from high level view tables into low level tables;
	// the statement of an earlier pass or table is closed first
	if (insertStmt != null) insertStmt.close();
	// Runs once per publishFullNew or publishRetire call, so each pass of the full-content loop
	// gets a new statement.
	insertStmt = getInsertStatement(con, tableName, headerName);
    }
    
    /**
     * Example: cols {A, B} on table T give "insert into T ( A, B,  archive_iid, version_in,
     * version_out ) values ( ?, ?, ?, ?, ? )"; tableName must have these three columns.
     */
    private PreparedStatement getInsertStatement(Connection con, String tableName, String[] cols) throws SQLException {
	String colSt = "";
	for (int i = 0; i < cols.length; i++) {
	    colSt = colSt + cols[i] + ", ";
	}
	
	String holderSt = "";
	int numHolders = cols.length + 3;
	for (int i = 0; i < numHolders; i++) {
	    if (i == (numHolders-1))
		holderSt = holderSt + "?";
	    else
		holderSt = holderSt + "?, ";
	}
	
	colSt = colSt + " archive_iid, version_in, version_out ";
	
	String insertSt = "insert into " + tableName + " ( " + colSt + ") values ( " + holderSt + " )";
	Categories.dataDb().debug("**** Using insert statement - " + insertSt);
	return getStatement(con, insertSt);
    }
    
    /**
     * Builds "preWhereStmt where <one condition per column, joined by and> appendQuery" and runs
     * it as a plain statement. Example: cols {NAME, ID} with types {VARCHAR, NUMERIC} and data
     * {"it's", "7"} give "... where NAME = 'it''s'  and ID = 7 " followed by appendQuery. data,
     * cols and coltypes must all have the same length.
     */
    private void makeAndExecuteQuery(Connection con, String preWhereStmt, String appendQuery, 
				     String[] cols, int[] coltypes, String[] data) throws java.sql.SQLException {
	String fullQuery = preWhereStmt + " where ";
	for (int i = 0; i < data.length; i++) {
	    if ((data[i]!= null) && !data[i].equals("<<[NULL]>>")) {
		if ((coltypes[i]== Types.CHAR) || 
		    (coltypes[i] == Types.VARCHAR) || 
		    (coltypes[i] == Types.LONGVARCHAR)) {
		    // Single quotes are doubled in the query only, e.g. it's becomes 'it''s'; the
		    // caller's array keeps the value as it was.
		    fullQuery = fullQuery + cols[i] + " = " + "'" + replaceChars(data[i]) + "' ";
		}
		else if ((coltypes[i] == Types.DATE) || (coltypes[i] == Types.TIMESTAMP)) {
		    // getColData gives dates as yyyy-MM-dd HH:mm:ss.S, which the JDBC timestamp escape
		    // takes as it is on every driver.
		    fullQuery = fullQuery + cols[i] + " = {ts '" + data[i] + "'} ";
		}
		else if((coltypes[i]== Types.BLOB) || (coltypes[i] == Types.LONGVARBINARY) || (coltypes[i] == Types.CLOB)) {
		    // BLOB, LONGVARBINARY and CLOB columns cannot be compared in a where clause,
		    // so an always-true condition is used in their place
		    fullQuery = fullQuery + " 0 != 1 ";
		}
		else{
		    fullQuery = fullQuery + cols[i] + " = " + data[i] + " ";
		}
	    }		
	    else{
		// Both Java null and the null marker become IS NULL, because "= NULL" would match no row.
		fullQuery = fullQuery + cols[i] + " IS NULL ";
	    }
	    
	    // "and" goes only between conditions, not after the last one; appendQuery supplies its own
	    // leading "and".
	    if (i < cols.length - 1) {
		fullQuery = fullQuery + " and ";
	    }
	}
	fullQuery = fullQuery + appendQuery;
	Statement stmt = con.createStatement();
	stmt.executeUpdate(fullQuery);
	stmt.close();
    }
    
    private String replaceChars(String data) {
	// Doubles each single quote.
	data = XmlUtilities.replace(data,'\'',"''");
	return data;
    }
    
    private PreparedStatement getStatement(Connection conn, String statement) throws SQLException {
	PreparedStatement targetSt;
	targetSt = conn.prepareStatement(statement);
	int batchSize = useBatchUpdate ? 1000 : 1;
        return targetSt;
    }
	
    /**
     * Reads numCols columns into strings by JDBC type, using the marker string in place of SQL
     * null; type must have at least numCols entries. CLOB, BLOB and unknown-type values are
     * escaped with DataConversion.escape here, and setData applies unescape to them before
     * binding.
     */
    public String[] getColData(ResultSet rs, int numCols, int[] type) throws SQLException, IOException {
	String[] row = new String[numCols];
	for (int i = 0; i < numCols; i++) {
	    // Floating types go through getDouble; e.g. 2.5 becomes "2.5".
	    if ((type[i] == Types.DECIMAL) || (type[i] == Types.FLOAT) || (type[i] == Types.DOUBLE)) {
		double db = rs.getDouble(i+1);
		if (!rs.wasNull())
		    row[i] = String.valueOf(db);
		else
		    row[i] = "<<[NULL]>>";
	    } else if ((type[i] == Types.INTEGER) || (type[i] == Types.NUMERIC) || (type[i] == Types.BIGINT)) {
                // wasNull reports only on the last read, so the value is read once to test for
                // null and read again to format it.
                rs.getLong(i+1);
                if (!rs.wasNull())
                    row[i] = String.valueOf(rs.getLong(i+1));
                else
                    row[i] = "<<[NULL]>>";
	    } else if ((type[i] == Types.CHAR) || (type[i] == Types.VARCHAR) || (type[i] == Types.LONGVARCHAR)) {
		String data = rs.getString(i+1);
		if (data == null)
		    row[i] = "<<[NULL]>>";
		else
		    row[i] = data;
	    } else if (type[i] == Types.CLOB) {
		Clob clob = rs.getClob(i+1);
		if (clob != null) {
		    long len = clob.length();
		    // The whole CLOB is read as one string, with its length cast to int.
		    row[i] = clob.getSubString(1, (int)len);
		    row[i] = DataConversion.escape(row[i]);
		} else {
		    row[i] = "<<[NULL]>>";
		}
	    } else if (type[i] == Types.BLOB) {
		Blob blob = rs.getBlob(i+1);
		if (blob != null) {
		    InputStream inStream = blob.getBinaryStream();
		    long size = blob.length();
		    // The array is sized to the BLOB length and filled completely by readFully; the bytes
		    // are decoded with the default charset.
		    byte[] buffer = new byte[(int)size];
		    int length = -1;
		    new DataInputStream(inStream).readFully(buffer);
		    inStream.close();
		    row[i] = new String(buffer);
		    row[i] = DataConversion.escape(row[i]);
		} else {
                    row[i] = "<<[NULL]>>";
		}
	    } else if ((type[i] == Types.DATE) || (type[i] == Types.TIMESTAMP)) {
		Timestamp ts = rs.getTimestamp(i+1);
		if (ts != null) {
		    // Formatted with the inherited sdf; setData parses DATE and TIMESTAMP strings with the
		    // same sdf.
		    String date = sdf.format(new java.sql.Date(ts.getTime()));
		    row[i] = date;
		} else {
		    row[i] = "<<[NULL]>>";
		}
	    } else if (type[i] == Types.LONGVARCHAR) {
		String s = rs.getString(i+1);
		if (s != null) {
		    row[i] = s;
		} else {
		    row[i] = "<<[NULL]>>";
		}
	    } else {
		// Any other type is read as raw bytes, decoded with the default charset and escaped, and a
		// warning is logged for each value.
		byte[] ob = rs.getBytes(i+1);
		if (ob != null) {
		    String s = new String(ob);
		    s = DataConversion.escape(s);
		    row[i] = s;
		} else {
		    row[i] = "<<[NULL]>>";
		}
		Categories.dataDb().warn("Undefined data-type for column [" + i + "] has a value [" + row[i] + "]");
	    }
	}
	return row;
    }

    /**
     * Binds one string, in the form getColData produces, to parameter colNum, converting it by
     * type; the null marker becomes setNull with a matching SQL type. data must be non-null, since
     * equals is called on it. Number strings go through the Integer, Long and Double constructors,
     * so "2.5" given for a NUMERIC column throws NumberFormatException.
     */
    protected void setData(PreparedStatement ps, int type, int colNum, String data) 
	throws SQLException, ParseException, IOException {

	if (type == Types.INTEGER) {
	    if (data.equals("<<[NULL]>>")) {
		ps.setNull(colNum, Types.INTEGER);
	    } else {		    
		ps.setInt(colNum, (new Integer(data)).intValue());
	    }
	} else if (type == Types.NUMERIC || type == Types.BIGINT) {
	    if (data.equals("<<[NULL]>>")) {
		ps.setNull(colNum, Types.NUMERIC);
	    } else {
		ps.setLong(colNum, (new Long(data)).longValue());
	    }
	} else if (type == Types.DOUBLE || type == Types.DECIMAL || type == Types.FLOAT) {
	    if (data.equals("<<[NULL]>>")) {
		ps.setNull(colNum, Types.DOUBLE);
	    } else {
		ps.setDouble(colNum, (new Double(data)).doubleValue());
	    }			
	} else if (type == Types.VARCHAR || type == Types.LONGVARCHAR) {
	    if (data.equals("<<[NULL]>>")) {
		ps.setNull(colNum, Types.VARCHAR);
	    } else {	
		ps.setString(colNum, data);
	    }
	} else if (type == Types.CHAR) {
	    if (data.equals("<<[NULL]>>")) {
		ps.setNull(colNum, Types.CHAR);
	    } else {	
		ps.setString(colNum, data);
	    }
	} else if (type == Types.DATE) {
	    if (data.equals("<<[NULL]>>")) {
		ps.setNull(colNum, Types.DATE);
	    } else {
		// The string must match the sdf pattern, or parse throws ParseException.
		java.util.Date d = sdf.parse(data);
		ps.setDate(colNum, new Date(d.getTime()));
	    }
	} else if (type == Types.CLOB) {
	    if (data.equals("<<[NULL]>>")) {
		ps.setNull(colNum, Types.CLOB);
	    } else {
		data = DataConversion.unescape(data);
		// CLOB text is bound as bytes in the default charset after unescaping.
		ps.setBytes(colNum, data.getBytes()); 
	    }
	} else if (type == Types.BLOB) {
	    if (data.equals("<<[NULL]>>")) {
		ps.setNull(colNum, Types.BLOB);
	    } else {
		data = DataConversion.unescape(data);
		// BLOB bytes use file.encoding, the same charset updateRowBlob uses.
		byte[] dataBytes = data.getBytes(System.getProperty("file.encoding"));
		ByteArrayInputStream bi = new ByteArrayInputStream(dataBytes);
		ps.setBinaryStream(colNum, bi, dataBytes.length);
		bi.close();
	    }
	} else if (type == Types.TIMESTAMP) {
	    if (data.equals("<<[NULL]>>")) {
		ps.setNull(colNum, Types.TIMESTAMP);
	    } else {
		java.util.Date d = sdf.parse(data);
		Timestamp ts = new Timestamp(d.getTime());
		ps.setTimestamp(colNum, ts);
	    }
	} else {
	    if (data.equals("<<[NULL]>>")) {
		// Any other type is bound as a binary stream, and its null as BINARY.
		ps.setNull(colNum, Types.BINARY);
	    } else {
		data = DataConversion.unescape(data);
		byte[] dataBytes = data.getBytes();
		ByteArrayInputStream bi = new ByteArrayInputStream(dataBytes);
		ps.setBinaryStream(colNum, bi, dataBytes.length);
		bi.close();		
	    }
	}
    }
	
    /**
     * Each call rebuilds the map from scratch; publishTable looks names up by exact case.
     */
    public void init() {
	baseWithNoArchiveMap = new HashMap();
	baseWithNoArchiveMap.put(DTS_AUTHORITY_TABLE_STR,DTS_AUTHORITY_TABLE_STR);
	baseWithNoArchiveMap.put(DTS_NAMESPACE_TABLE_STR,DTS_NAMESPACE_TABLE_STR);
	baseWithNoArchiveMap.put(DTS_VERSION_TABLE_STR,DTS_VERSION_TABLE_STR);
	baseWithNoArchiveMap.put(DTS_CONTENT_LICENSE_TABLE_STR,DTS_CONTENT_LICENSE_TABLE_STR);
	baseWithNoArchiveMap.put(DTS_DIRECT_SUPS_PLUS_TABLE_STR, DTS_DIRECT_SUPS_PLUS_TABLE_STR);
	baseWithNoArchiveMap.put(DTS_NS1_TABLE_STR, DTS_NS1_TABLE_STR);
	baseWithNoArchiveMap.put(DTS_SEARCH_INDEX_TABLE_STR, DTS_SEARCH_INDEX_TABLE_STR);
	baseWithNoArchiveMap.put(DTS_SEARCH_INDEX_SPEC_TABLE_STR, DTS_SEARCH_INDEX_SPEC_TABLE_STR);
        baseWithNoArchiveMap.put(DTS_NAMESPACE_LINKAGE_TABLE_STR, DTS_NAMESPACE_LINKAGE_TABLE_STR);
        baseWithNoArchiveMap.put(DTS_NAMESPACE_ITEM_SEQUENCE_STR, DTS_NAMESPACE_ITEM_SEQUENCE_STR);
        baseWithNoArchiveMap.put(DTS_NAMESPACE_ITEM_SEQ_STR, DTS_NAMESPACE_ITEM_SEQ_STR);
    }
	
    /**
     * Set by prepareStatements and used for each row's insert in publishFullNew; it is closed by
     * cleanup or by the next prepareStatements.
     */
    private PreparedStatement insertStmt = null;
    private static int TRANSACTION_COMMIT_SIZE = 2500;
    /**
     * Static, so it is shared by every instance; only publishTable resets it.
     */
    static long rowCount = 0;
    /**
     * The start of the current publishTable call, used for the elapsed seconds in log lines.
     */
    private long startTime = 0;
    private HashMap baseWithNoArchiveMap = new HashMap();
    private String DTS_AUTHORITY_TABLE_STR = "DTS_AUTHORITY";
    private String DTS_NAMESPACE_TABLE_STR = "DTS_NAMESPACE";
    private String DTS_VERSION_TABLE_STR = "DTS_VERSION";
    private String DTS_CONTENT_LICENSE_TABLE_STR = "CONTENT_LICENSE";
    private String DTS_DIRECT_SUPS_PLUS_TABLE_STR = "DIRECT_SUPS_PLUS";
    private String DTS_NS1_TABLE_STR = "NS1";
    private String DTS_SEARCH_INDEX_TABLE_STR = "SEARCH_INDEX";
    private String DTS_SEARCH_INDEX_SPEC_TABLE_STR = "SEARCH_INDEX_SPEC";
    private String DTS_NAMESPACE_LINKAGE_TABLE_STR = "DTS_NAMESPACE_LINKAGE";
    private String DTS_NAMESPACE_ITEM_SEQUENCE_STR = "DTS_NAMESPACE_ITEM_SEQUENCE";
    private String DTS_NAMESPACE_ITEM_SEQ_STR = "DTS_NAMESPACE_ITEM_SEQ";
    private String DTS_BIG_CON_PROP_ARCH = "DTS_BIG_CON_PROP_ARCH";

    /**
     * Values for the PRINT_OPTION argument of publishFullNew.
     */
    private int PRINT_HEADER_ONLY = 0;
    private int PRINT_DATA_ONLY = 1;
    private int PRINT_HEADER_AND_DATA = 2;
    private int NUMBER_OF_COMMITS_PER_QUERY = 5;
    /**
     * Set on each publishTable call; used for archive ids and variable replacement.
     */
    private DTSBaseTable baseTableRef = null;
    private int namespaceId = -1;
    private boolean useBatchUpdate = true;
}
