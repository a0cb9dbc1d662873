/*
 * Migrates the DTS_IMPORT_STATUS table to a schema with import version, import name and import
 * time columns, and fills those columns for existing rows, using the connection held by the
 * DBContext. isMigrationNecessary probes the live table. backupTable renames it to
 * dts_import_status_backup, updateSchema creates the new table, and populateAlteredTable copies
 * the backup rows into it, so those three must run in that order. updateDTSImportStatus then adds
 * completed rows for subscription maps found in the data, and migrateIncompleteRows rewrites
 * incomplete rows. Every write goes through updateTable, which tolerates duplicate-key errors;
 * doCommitNow commits and rollback undoes the table swap.
 */
package com.eltelor.dts.db.admin.data.map.migration.handler;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.db.admin.DBContext;
import com.eltelor.dts.db.admin.data.handler.ImportStatusMgr;
import com.eltelor.dts.db.admin.data.map.SubscriptionMapInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MigrationManager implements MigrationManagerInterface{

	/**
	 * Supplies the connection for every query; each call fetches it again with getConn.
	 */
	private DBContext cxt;
	protected String migrationNecessaryQuery;
	protected String backupTableQuery;
	protected String deleteTableQuery;
	protected String populateTableQuery;
	protected String alterSchemaQuery;
	protected String populateAlteredTableQuery;
	protected String insertImportStatusRowQuery;
	protected String lookupMapImportQuery;
	protected String updateImportStatusRowQuery;
	protected String getMaxNspVersionQuery;
	/**
	 * Created in init before the queries are set; supplies the subscription maps and records which
	 * ones have been flagged imported.
	 */
	protected SubscriptionMapFactory smf;
	protected String restoreOriginalTable;
	/**
	 * Substring of a SQLException message that makes updateTable log the failure and return false
	 * instead of rethrowing.
	 */
	protected String duplicateEntryText;
	
	/**
	 * Used by rollback to rename the backup table back to DTS_IMPORT_STATUS.
	 */
	public void setRestoreOriginalTable(){
		restoreOriginalTable = "RENAME TABLE DTS_IMPORT_STATUS_BACKUP to DTS_IMPORT_STATUS";
	}
	
	private String lookupIncompleteRowsQuery = "";
	private String getNspNameQuery = "";

	/**
	 * Construction fills every query field through the setters, so each query is ready before any
	 * public method runs.
	 */
	public MigrationManager(DBContext inCxt) {
		this.cxt = inCxt;
		init();
	}

	private void init(){
		setExistingSubscriptionMaps();
		setQueries();
	}
	
	/**
	 * Rows are routed by IMPORT_TYPE: a type containing "map" or "Map" is treated as a map import
	 * and named after its subscription map, and any other type, including "MAP", as a namespace
	 * import. A failure on one row propagates and leaves the later rows unprocessed.
	 */
	public void migrateIncompleteRows() throws SQLException, ParseException{
		ArrayList<IncompleteImportStatusRow> al = lookupIncompleteRows();
		for(int i = 0; i < al.size(); i++){
			if(al.get(i).getImportType().contains("map") || al.get(i).getImportType().contains("Map")){
				updateMapImportStatusRow(al.get(i));
			}
			else{
				updateNamespaceImportStatusRow(al.get(i));
			}
		}
	}
	
	private ArrayList<SubscriptionMapInterface> getExistingSubscriptionMaps(){
		return smf.getSubscriptionMapList();
	}
	
	private void setExistingSubscriptionMaps(){
		smf = new SubscriptionMapFactory();
	}

	/**
	 * Each map gets a sub-step label and two progress points: with step "3" and three maps the
	 * labels are "3.0", "3.1" and "3.2", and progress rises by 6. A row is inserted only when
	 * isMapImported finds the map's associations and the map is not yet flagged imported.
	 * isMapImported runs first because it stores the version that insertImportStatusRow writes;
	 * the map is then flagged by name in the factory.
	 */
	public void updateDTSImportStatus(MigrationWorker mw) throws SQLException, ParseException{
		String stepNum = mw.getThisStep();
		ArrayList<SubscriptionMapInterface> al = getExistingSubscriptionMaps();
		for(int i = 0; i < al.size(); i++){
			mw.setThisStep(stepNum+"."+i);
			mw.updateProgress(mw.getProgress()+2);
	    	// Pauses 100 ms per map; an interrupt is only printed and the loop continues.
	    	try{Thread.sleep(100);} catch(InterruptedException e){e.printStackTrace();}
			if(isMapImported(al.get(i)) && !al.get(i).isImported()) {
	    		insertImportStatusRow(al.get(i));
	    		smf.updateMapNameIsImported(al.get(i).getMapName());
	    	}
		}
	}
	
	public void setSchemaQuery(){
		// The new table keys rows by namespace, version, import version and import name, so one
		// namespace version can hold several named imports.
		alterSchemaQuery = "CREATE TABLE DTS_IMPORT_STATUS ("+
	    "NAMESPACE_ID      INT NOT NULL, "+
	    "VERSION_ID        INT NOT NULL,"+
	    "TABLE_NAME        VARCHAR(32) CHARACTER SET utf8 COLLATE utf8_bin NOT NULL,"+
	    "LOAD_STATUS       VARCHAR(50) CHARACTER SET utf8 COLLATE utf8_bin NOT NULL,"+
	    "IMPORT_TYPE       VARCHAR(10) CHARACTER SET utf8 COLLATE utf8_bin NOT NULL,"+
	    "FILE_LOCATION     VARCHAR(250) CHARACTER SET utf8 COLLATE utf8_bin NOT NULL,"+
	    "TOTAL_FILE_LINES  INT NOT NULL,"+
	    "LINES_IMPORTED    INT NOT NULL,"+
	    "IMPORT_VERSION_ID INT NOT NULL,"+
	    "IMPORT_NAME	  VARCHAR(150) CHARACTER SET utf8 COLLATE utf8_bin NOT NULL,"+
	    "IMPORT_TIME	  TIMESTAMP DEFAULT NOW(),"+
	    "CONSTRAINT PRIMARY KEY (namespace_id, version_id,import_version_id, import_name)"+
        ") ENGINE=InnoDB CHARACTER SET=utf8 COLLATE=utf8_general_ci";
	}
	
	/**
	 * Copies the rows of the backup import status table into the new import status table,
	 * giving each row a generated import version id, import name and a fixed import time.
	 * @return true if at least one row was copied
	 * @throws SQLException 
	 * @throws ParseException 
	 */
	public boolean populateAlteredTable() throws SQLException, ParseException{
		boolean retBol = false;
		PreparedStatement ps = null;
		String query = "SELECT namespace_id, version_id, table_name, load_status, import_type, file_location, total_file_lines, lines_imported FROM dts_import_status_backup";
		ResultSet rs = null;
		try{
			ps = cxt.getConn().prepareStatement(query);		
			rs = ps.executeQuery();
			// Import version ids count from 1 in read order, so the third copied row gets import
			// version id 3 and name "import_name_3"; every row gets the same fixed import time.
			int index = 1;
			while(rs.next()){
				// add the row to the status table
				PreparedStatement ps1 = cxt.getConn().prepareStatement(this.insertImportStatusRowQuery);
				// NAMESPACE_ID is read and bound as a string into the INT column.
				ps1.setString(1, rs.getString(1));
				ps1.setInt(2, rs.getInt(2));
				ps1.setString(3, rs.getString(3));
				ps1.setString(4, rs.getString(4));
				ps1.setString(5, rs.getString(5));
				ps1.setString(6, rs.getString(6));
				ps1.setInt(7, rs.getInt(7));
				ps1.setInt(8, rs.getInt(8));
				ps1.setInt(9, index);
				ps1.setString(10, "import_name_"+index);
				ps1.setTimestamp(11, getTimestampFromDateString("01/01/2012 12:00:00"));
				index++;
				updateTable(this.insertImportStatusRowQuery, ps1);
				ps1 = null;
				retBol = true;
			}
			if(null != rs){
				rs.close();
				rs = null;
			}
			if(null != ps){
				ps.close();
				ps = null;
			}
		}
		catch(SQLException e){
			rs = null;
			closeStatement(ps);
			ps = null;
			Categories.dataDb().info("SQL Exception while running MigrationManager.isMigrationNecessary query:" + e.getMessage());
			throw e;
		}	
		return retBol;

	}

	public void setBackupTableQuery(){
		backupTableQuery = "RENAME TABLE "+"dts_import_status to dts_import_status_backup";
	}
	

	public void setPopulateTableQuery(){
		populateTableQuery = "INSERT dts_import_status_backup SELECT * FROM dts_import_status";
	}
	
	/**
	 * MAX over IMPORT_TIME returns one row whenever the column exists, even on an empty table; a
	 * table without IMPORT_TIME makes the query fail.
	 */
	public void setMigrationNecessaryQuery(){
		migrationNecessaryQuery = "Select max(import_time) from dts_import_status";
	}
	
	public void setPopulateAlteredTableQuery(){
		populateAlteredTableQuery = "ALTER TABLE DTS_IMPORT_STATUS ADD CONSTRAINT PRIMARY KEY (namespace_id, version_id,import_version_id, import_name)";
	}
	
	public void setInsertImportStatusRowQuery(){
		insertImportStatusRowQuery = "INSERT INTO DTS_IMPORT_STATUS " +
		"(NAMESPACE_ID, VERSION_ID, TABLE_NAME, LOAD_STATUS, IMPORT_TYPE, FILE_LOCATION, TOTAL_FILE_LINES, LINES_IMPORTED,IMPORT_VERSION_ID,IMPORT_NAME,IMPORT_TIME ) VALUES " +
		"(?,?,?,?,?,?,?,?,?,?,?)";
	}
	
	public void setLookupMapImportQuery(){
		lookupMapImportQuery = "SELECT distinct frCon.Namespace_ID FR_NS, ASSN.Namespace_ID ASSN_NS, toCon.Namespace_ID TO_NS, ( SELECT MAX(ID) LATEST_VERSION_ID FROM DTS_VERSION WHERE NAMESPACE_ID = ASSN.Namespace_ID AND NAME != 'NOT_RETIRED') assn_nsp_version "+
		"FROM DTS_CONCEPT_ASSOCIATION MAP "+
		"JOIN DTS_CONCEPT FRCON  ON FRCON.CONCEPT_GID = MAP.FROM_CONCEPT_GID  "+
		"JOIN DTS_ASSOCIATION_TYPE ASSN  ON ASSN.TYPE_GID = MAP.ASSOCIATION_GID "+
		"JOIN DTS_CONCEPT TOCON  ON TOCON.CONCEPT_GID = MAP.TO_CONCEPT_GID "+
		"WHERE FRCON.NAMESPACE_ID = ? and ASSN.Namespace_ID = ? and toCon.Namespace_ID = ?";
	}
	
	/**
	 * Lookup query used for maps whose from namespace is ALL; only the association namespace is matched.
	 */
	public String getALLMapImportQuery(){
		return "SELECT distinct frCon.Namespace_ID FR_NS, ASSN.Namespace_ID ASSN_NS, toCon.Namespace_ID TO_NS, ( SELECT MAX(ID) LATEST_VERSION_ID FROM DTS_VERSION WHERE NAMESPACE_ID = ASSN.Namespace_ID AND NAME != 'NOT_RETIRED') assn_nsp_version "+
		"FROM DTS_CONCEPT_ASSOCIATION MAP "+
		"JOIN DTS_CONCEPT FRCON  ON FRCON.CONCEPT_GID = MAP.FROM_CONCEPT_GID  "+
		"JOIN DTS_ASSOCIATION_TYPE ASSN  ON ASSN.TYPE_GID = MAP.ASSOCIATION_GID "+
		"JOIN DTS_CONCEPT TOCON  ON TOCON.CONCEPT_GID = MAP.TO_CONCEPT_GID "+
		"WHERE ASSN.Namespace_ID = ?";
		
	}
	
	public void setUpdateImportStatusRowQuery(){
		updateImportStatusRowQuery = "UPDATE DTS_IMPORT_STATUS SET IMPORT_VERSION_ID = ?, IMPORT_NAME= ?, IMPORT_TIME= ? , LOAD_STATUS= ? , VERSION_ID= ? where NAMESPACE_ID = ? and FILE_LOCATION =? " ;
	}
	
	private void setQueries(){
		this.setMigrationNecessaryQuery();
		this.setBackupTableQuery();
		this.setPopulateTableQuery();
		this.setSchemaQuery();
		this.setInsertImportStatusRowQuery();
		this.setLookupMapImportQuery();
		this.setUpdateImportStatusRowQuery();
		this.setRestoreOriginalTable();
		// Versions named NOT_RETIRED are excluded from the maximum.
		this.getMaxNspVersionQuery = "select max(id) from dts_version where namespace_id = ? and name != 'NOT_RETIRED' ";
		// The incomplete-status constant is wrapped in % wildcards, so any LOAD_STATUS containing
		// it anywhere matches.
		this.lookupIncompleteRowsQuery = "select namespace_id, version_id, table_name, load_status, import_type, file_location, total_file_lines, lines_imported from dts_import_status where load_status like '%"+ImportStatusMgr.IMPORT_STATUS_INCOMPLETE+"%'";
		this.getNspNameQuery = "select name from dts_namespace where id = ? ";
		this.deleteTableQuery = "drop table dts_import_status_backup";
		this.setDuplicateEntryText();
	}
	
	public void setDuplicateEntryText(){
		duplicateEntryText = "Duplicate entry";
	}
	
	/**
	 * Starts from true and flips to false on any returned row, so both a failing query and an
	 * empty result count as needing migration; the SQLException is only logged.
	 */
	public boolean isMigrationNecessary(){
		// migration is needed when the query cannot be run against the current table
		boolean retBol = true;
		PreparedStatement ps = null;
		String query = migrationNecessaryQuery;
		ResultSet rs = null;
		try{
			ps = cxt.getConn().prepareStatement(query);		
			rs = ps.executeQuery();
			while(rs.next()){
				retBol = false;
			}
			if(null != rs){
				rs.close();
				rs = null;
			}
			if(null != ps){
				ps.close();
				ps = null;
			}
		}
		catch(SQLException e){
			rs = null;
			closeStatement(ps);
			Categories.dataDb().info("SQL Exception while running MigrationManager.isMigrationNecessary query:" + e.getMessage());
		}	
		return retBol;
	}
	
	/**
	 * A from-namespace id of 0 stands for ALL and switches to the query that matches only the
	 * association namespace, which has a single bound parameter. Each returned row overwrites the
	 * map's max association-namespace version from column 4, so the last row wins. A query error
	 * is logged and reported as not imported.
	 */
	public boolean isMapImported(SubscriptionMapInterface smi){
		boolean retBol = false;
		PreparedStatement ps = null;
		String query = lookupMapImportQuery;
		if(smi.getFromNspId() == 0)
			query = getALLMapImportQuery();
		ResultSet rs = null;
		try{
			ps = cxt.getConn().prepareStatement(query);		
			if(smi.getFromNspId() == 0){
				ps.setInt(1,smi.getAssnNspId());
			}
			else{
				ps.setInt(1,smi.getFromNspId());
				ps.setInt(2,smi.getAssnNspId());
				ps.setInt(3,smi.getToNspId());
			}
			rs = ps.executeQuery();
			while(rs.next()){
				smi.setMaxAssnNspVersionId(rs.getInt(4));
				retBol = true;
			}
			if(null != rs){
				rs.close();
				rs = null;
			}
			if(null != ps){
				ps.close();
				ps = null;
			}
		}
		catch(SQLException e){
			rs = null;
			Categories.dataDb().info("SQL Exception while running MigrationManager.lookupMapImport query:" + e.getMessage());
		}	
		return retBol;
	}
	
	
	/**
	 * Collects the status rows whose LOAD_STATUS contains the incomplete marker, in the order the
	 * database returns them; an empty list means nothing to migrate, and SQL errors are rethrown.
	 */
	public ArrayList<IncompleteImportStatusRow > lookupIncompleteRows() throws SQLException{
		ArrayList<IncompleteImportStatusRow> incompleteRows = new ArrayList<IncompleteImportStatusRow>(); 
		PreparedStatement ps = null;
		String query = lookupIncompleteRowsQuery;
		ResultSet rs = null;
		try{
			ps = cxt.getConn().prepareStatement(query);		
			rs = ps.executeQuery();
			while(rs.next()){
				incompleteRows.add(new IncompleteImportStatusRow(
											rs.getInt(1),
											rs.getInt(2),
											rs.getString(3),
											rs.getString(4),
											rs.getString(5),
											rs.getString(6),
											rs.getInt(7),
											rs.getInt(8)));
			}
			if(null != rs){
				rs.close();
			}
			if(null != ps){
					ps.close();
					ps = null;
			}
		}
		catch(SQLException e){
			rs = null;
			Categories.dataDb().info("SQL Exception while running MigrationManager.isMigrationNecessary query:" + e.getMessage());
			throw e;
		}			
		return incompleteRows;
	}

	public boolean updateSchema() throws SQLException{
		return updateTable(alterSchemaQuery);
	}
	
	/**
	 * 	Adds a completed map import status row for the given subscription map.
	 *  @param smi the subscription map to record as imported
	 *  @return true if successfully updated, false otherwise
	 * @throws ParseException 
	 */
	public boolean insertImportStatusRow(SubscriptionMapInterface smi) throws SQLException, ParseException{
		PreparedStatement ps = null;
		ps = cxt.getConn().prepareStatement(insertImportStatusRowQuery);
		// VERSION_ID and IMPORT_VERSION_ID both take the max association-namespace version that
		// isMapImported stored on smi, so that lookup must come first. The row records file
		// location "n/a", zero file lines and a fixed import time.
		ps.setInt(1, smi.getAssnNspId());
		ps.setInt(2, smi.getMaxAssnNspVersionId());
		ps.setString(3, "DTS_CON_ASSN_QUAL_ARCH");
		ps.setString(4, ImportStatusMgr.IMPORT_STATUS_COMPLETE);
		ps.setString(5, "map");
		ps.setString(6, "n/a");
		ps.setInt(7, 0);
		ps.setInt(8, 0);
		ps.setInt(9, smi.getMaxAssnNspVersionId());		
		ps.setString(10, smi.getMapName());
		ps.setTimestamp(11, getTimestampFromDateString("04/01/2012 12:00:00"));
		Categories.dataDb().info("Running insertImportStatusRow for smi: "+smi.toString());
		return updateTable(insertImportStatusRowQuery, ps);
	}
	
	/**
	 * Returns the text after the first space, so a status shaped "STATUS MM/dd/yyyy HH:mm:ss"
	 * yields its date-time part. With no space, indexOf gives -1 and the whole string is returned.
	 */
	private String getLoadStatusTime(String loadStatus){
		return loadStatus.substring(loadStatus.indexOf(" ")+1);
	}
	
	private Timestamp getLoadStatusTimestamp(String loadStatus) throws ParseException{
		return getTimestampFromDateString(getLoadStatusTime(loadStatus));
	}
	
	/**
	 * Parses with the shared MM/dd/yyyy HH:mm:ss pattern in the default time zone; text that does
	 * not start with that shape throws ParseException.
	 */
	private Timestamp getTimestampFromDateString(String dateString) throws ParseException{
		Date d = sdf.parse(dateString);
		return new Timestamp(d.getTime());
	}
	
	/**
	 * Returns 0 when the namespace has no qualifying version, because MAX over no rows yields NULL
	 * and getInt maps NULL to 0.
	 */
	public int getMaxNspVersion(int inNspId) throws SQLException{
		int retInt = 0;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			ps = cxt.getConn().prepareStatement(getMaxNspVersionQuery);
			ps.setInt(1,inNspId);
			rs = ps.executeQuery();
			while(rs.next()){
				retInt = rs.getInt(1);
			}
			if(null != rs){
				rs.close();
				rs = null;
			}
			if(null != ps){
				ps.close();
				ps = null;
			}
			return retInt;
		}
		catch(SQLException e){
			rs = null;
			Categories.dataDb().info("SQL Exception while running MigrationManager.getMaxNspVersion getMaxNspVersionQuery: "+getMaxNspVersionQuery+"\n" + e.getMessage());
			throw e;
		}	
	}

	/**
	 * Returns an empty string when no namespace has the id.
	 */
	public String getNspName(int inNspId) throws SQLException{
		String retStr = "";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			ps = cxt.getConn().prepareStatement(getNspNameQuery);
			ps.setInt(1,inNspId);
			rs = ps.executeQuery();
			while(rs.next()){
				retStr = rs.getString(1);
			}
			if(null != rs){
				rs.close();
				rs = null;
			}
			if(null != ps){
				ps.close();
				ps = null;
			}
			return retStr;
		}
		catch(SQLException e){
			rs = null;
			Categories.dataDb().info("SQL Exception while running MigrationManager.getMaxNspVersion getNspNameQuery: "+getNspNameQuery+"\n" + e.getMessage());
			throw e;
		}	
	}

	/**
	 * Reads the from and to namespace ids out of a file name of the form somename-FROMNS-TONS.ext
	 * (ALL stands for 0) and looks up the matching map name.
	 */
	private String getMapName(IncompleteImportStatusRow iisr){
		// Trace: a location "dir\name-12-ALL.txt" plus one trailing character loses that character
		// and keeps "name-12-ALL.txt" after the last backslash. Taking the text between the first
		// hyphen and the last dot gives "12-ALL", which splits into from "12" and to "ALL"; ALL
		// then becomes 0.
		String fileName = iisr.getFileLocation().substring(0,iisr.getFileLocation().length()-1);
		// get last part of the name by looking for last "\\"
		fileName = fileName.substring(fileName.lastIndexOf("\\")+1);
		String from_ns = fileName.substring(fileName.indexOf("-")+1,fileName.lastIndexOf("."));
		String to_ns = from_ns.substring(from_ns.indexOf("-")+1,from_ns.length());
		from_ns = from_ns.substring(0, from_ns.indexOf("-"));
		if(from_ns.equalsIgnoreCase("ALL"))
			from_ns = "0";
		if(to_ns.equalsIgnoreCase("ALL"))
			to_ns = "0";
		
		// The row's own namespace is used as the association namespace of the lookup; a
		// non-numeric from or to part throws NumberFormatException.
		return smf.getSubscriptionMapInterface(Integer.parseInt(from_ns), iisr.getNspId(), Integer.parseInt(to_ns)).getMapName();

	}
	
	/**
	 * Shared by every timestamp parse; field initializers run before the constructor body, so it
	 * is ready during init.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	
	/**
	 * Both version columns get the namespace's latest version, the import name comes from the map
	 * named in the file name, and the import time from the time in LOAD_STATUS. LOAD_STATUS is
	 * rewritten to the incomplete constant. Rows are matched on NAMESPACE_ID and FILE_LOCATION, so
	 * every row sharing both gets the same values. Any exception while binding closes the
	 * statement before being rethrown.
	 */
	public boolean updateMapImportStatusRow(IncompleteImportStatusRow iisr) throws SQLException, ParseException{
		PreparedStatement ps = null;
		try{
			ps = cxt.getConn().prepareStatement(updateImportStatusRowQuery);
			ps.setInt(1,getMaxNspVersion(iisr.getNspId()));
			ps.setString(2,getMapName(iisr));
			ps.setTimestamp(3,getLoadStatusTimestamp(iisr.getLoadStatus()));
			ps.setString(4,ImportStatusMgr.IMPORT_STATUS_INCOMPLETE);
			ps.setInt(5, getMaxNspVersion(iisr.getNspId()));
			ps.setInt(6, iisr.getNspId());
			ps.setString(7, iisr.getFileLocation());
		}
		catch(SQLException e){
			closeStatement(ps);
			Categories.dataDb().info("SQL Exception while preparing the statement updateMapImportStatusRow:"+updateImportStatusRowQuery+"\n"+e.getMessage());
			throw e;
		}
		catch(ParseException e){
			closeStatement(ps);
			throw e;
		}
		catch(RuntimeException e){
			closeStatement(ps);
			throw e;
		}
		return updateTable(updateImportStatusRowQuery,ps);
	}
	
	public boolean updateNamespaceImportStatusRow(IncompleteImportStatusRow iisr) throws SQLException, ParseException{
		PreparedStatement ps = null;
		try{
			ps = cxt.getConn().prepareStatement(updateImportStatusRowQuery);
			ps.setInt(1,getMaxNspVersion(iisr.getNspId()));
			// Classifier graph rows get the namespace name plus "_GRAPH", so their import name
			// differs from the namespace's other rows, which share the same namespace and version
			// values in the primary key.
			if(iisr.getTableName().equalsIgnoreCase("DTS_CLASSIFIER_GRAPH"))
				ps.setString(2,getNspName(iisr.getNspId())+"_GRAPH");
			else
				ps.setString(2,getNspName(iisr.getNspId()));
			ps.setTimestamp(3,getLoadStatusTimestamp(iisr.getLoadStatus()));
			ps.setString(4,ImportStatusMgr.IMPORT_STATUS_INCOMPLETE);
			ps.setInt(5, getMaxNspVersion(iisr.getNspId()));
			ps.setInt(6, iisr.getNspId());
			ps.setString(7, iisr.getFileLocation());
		}
		catch(SQLException e){
			closeStatement(ps);
			Categories.dataDb().info("SQL Exception while preparing the statement updateNamespaceImportStatusRow:"+updateImportStatusRowQuery+"\n"+e.getMessage());
			throw e;
		}
		catch(ParseException e){
			closeStatement(ps);
			throw e;
		}
		catch(RuntimeException e){
			closeStatement(ps);
			throw e;
		}
		return updateTable(updateImportStatusRowQuery,ps);
	}
	
	/**
	 * Commits all work done on the shared connection since its last commit.
	 */
	public void doCommitNow() throws SQLException {
		cxt.getConn().commit();
	}
	
	/**
	 * A failing drop is logged and the restore still runs; any other failing step skips the
	 * remaining ones and is only logged; nothing is rethrown.
	 */
	public void rollback(){
		try{
			Categories.dataDb().info("Rolling back migration changes...");
			try{
				updateTable("DROP TABLE DTS_IMPORT_STATUS");
			}
			catch(SQLException e){
				Categories.dataDb().info("SQL Exception while dropping DTS_IMPORT_STATUS in MigrationManager.rollback():" + e.getMessage());
			}
			updateTable(this.restoreOriginalTable);
			this.removeBackupTable();
		}
		catch(Exception e){
			Categories.dataDb().info("Exception while running MigrationManager.rollback() query:" + e.getMessage());
		}	
	}
	

	/**
	 * An empty query counts as nothing to do and reports success without touching the database; a
	 * prepare failure is logged and rethrown.
	 */
	public boolean updateTable(String query) throws SQLException{
		if(query.equals(""))
			return true;
		PreparedStatement ps = null;
		try{
			ps = cxt.getConn().prepareStatement(query);
		}
		catch(SQLException e){
			Categories.dataDb().info("SQL Exception while preparing the statement to run in updateTable for query:"+query+"\n"+e.getMessage());				
			throw e;
		}
		
		return updateTable(query, ps);
	}
	
	/**
	 * Returns true after a successful update and false when the error message contains
	 * duplicateEntryText; any other SQLException is rethrown. The statement is closed in every
	 * case, so callers must not reuse it.
	 */
	public boolean updateTable(String query, PreparedStatement ps) throws SQLException{
		boolean updateSuccess = false;
		try{
			ps.executeUpdate();
			ps.close();
			updateSuccess = true;
		}
		catch(SQLException e){
			// allow duplicate entries
			closeStatement(ps);
			Categories.dataDb().info("SQL Exception while running updateTable for query:"+query+"\n"+e.getMessage());
			if(!e.getMessage().contains(duplicateEntryText))
				throw e;
		}
		if(null != ps)
			ps = null;
		return updateSuccess;
	}
	
	/**
	 * Close failures are only logged, so an exception already being handled still reaches the
	 * caller.
	 */
	private void closeStatement(PreparedStatement ps){
		if(null == ps)
			return;
		try{
			ps.close();
		}
		catch(SQLException e){
			Categories.dataDb().info("SQL Exception while closing statement:" + e.getMessage());
		}
	}
	
	/**
	 * rollback renames this backup table back into place, so once it is dropped there is nothing
	 * left to restore.
	 */
	public boolean removeBackupTable() throws SQLException{
		Categories.dataDb().info("Removing backup table.");
		return updateTable(deleteTableQuery);
		

	}
	
	
	/**
	 * Renames the live table rather than copying it, so no DTS_IMPORT_STATUS exists until
	 * updateSchema creates it.
	 */
	public boolean backupTable() throws SQLException{
		return updateTable(backupTableQuery);
	}
	
}
