package com.eltelor.dts.db.admin;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.db.dao.GeneralDAO;
import com.eltelor.dts.db.admin.data.handler.ImportStatusMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 *
 <code>ResumeController</code> is used by table-specific import utils
 * to encapsulate resume-on-failure capabilities.
 *
 *
 */
public class ResumeController {

	private GeneralDAO dao;
	private Connection	conn;
	private ImportStatusMgr importStatusMgr;
	private DBContext cxt;
	private List importTableList;

	/**
	 * Constructor
	 * @param inConn
	 * @param inDao
	 * @param inTableName
	 * @param inImportCategory
	 * @param inFileName
	 * @param inMapVersionId namespace id
	 * @throws Exception
	 */
	public ResumeController(
			Connection inConn,
			GeneralDAO inDao,
			String inTableName,
			String inImportCategory,
			String inFileName,
			int inMapVersionId,
			String[] inVersionInfo,
			int importVersionId,
			String importName,
			String nspName,
			boolean isGraphOnly,
			List inImportTableList
	)
			throws Exception {

		dao = inDao;
		conn = inConn;
		importTableList = inImportTableList;
		// The context must be built first, because the status manager is created from it in
		// initStatusMgr.
		initDbCxt(
				inTableName,
				inImportCategory,
				inFileName,
				inMapVersionId,
				importVersionId,
				importName,
				isGraphOnly,
				importTableList
		);
		initStatusMgr();

		// if version info is null, or the file being imported is a map, then retrieve 
		// release version associated with target namespace and populate it
		String[] versionStrings = getVersionInfo(inTableName, inVersionInfo, inFileName, inImportCategory, nspName);
		updateCxtVersionInfo(versionStrings, importVersionId);
	}

    /**
     *
     * @param tName
     * @param iCategory
     * @param fileName
     * @param mapVersionId namespace id
     * @throws Exception
     */
    private void initDbCxt(
        String tName,
        String iCategory,
        String fileName,
        int mapVersionId,
        int importVersionId,
        String importName,
        boolean isGraphOnly,
        List iTableList
    )
        throws Exception {

    	cxt = new DBContext(conn);
    	cxt.setDao(dao);
    	cxt.addProperty("namespaceId", new Integer(mapVersionId));
		cxt.addProperty("tableName", tName);
		cxt.addProperty("importCategory", iCategory);
		cxt.addProperty("fileName", fileName);
		// This reads the whole import file now. A missing file counts as 0 lines instead of
		// stopping construction.
		cxt.addProperty("totalLines", new Integer(countLines(fileName)));
		// Only a graph-only import of DTS_CLASSIFIER_GRAPH gets its own import name, and the table
		// name is matched ignoring case. For example, "load1" becomes "load1_GRAPH".
		if(tName.equalsIgnoreCase("DTS_CLASSIFIER_GRAPH") && isGraphOnly){
			cxt.addProperty("importName", importName+"_GRAPH");	
		} else {
			cxt.addProperty("importName", importName);
		}
		cxt.addProperty("importTableList", iTableList);
	}

	
    /**
     *
     * @param versionInfo
     */
    private void updateCxtVersionInfo(String[] versionInfo, int importVersionId) {
    	Integer versionIdInt = null;
    	Integer importVersionIdInt = null;
    	// versionInfo holds {versionName, versionId}. A null or non-numeric id becomes 0.
    	try {
        	versionIdInt = new Integer(versionInfo[1]);
    	} catch (NumberFormatException ex) {
    		versionIdInt = 0;
    	}
    	try {
    		importVersionIdInt = new Integer(importVersionId);
    	} catch (Exception ex) {
    		importVersionIdInt = 0;
    	}
        cxt.addProperty("versionId",       versionIdInt);
        cxt.addProperty("versionName",    (versionInfo[0]));
        // An importVersionId of 0 means none was given, so the namespace version id is used
        // instead. For example, importVersionId 0 with versionInfo[1] "5" stores 5.
        cxt.addProperty("importVersionId",(importVersionIdInt.intValue() == 0) ? versionIdInt : importVersionIdInt);
    }
	
	/**
	 * Import of the map will contain a null set of version info 
	 * because it is normally used to import concepts, which 
	 * have version info set by migration utility.  This will
	 * populate required version info for map imports so that
	 * the resume functionality will work.
	 * 
	 * @param inTableName
	 * @param inVersionInfo
	 * @param inFileName
	 * @param inImportCategory
	 * @param nspName
	 * @return
	 */
	private String[] getVersionInfo(
			 String inTableName,
			 String[] inVersionInfo,
			 String inFileName,
			 String inImportCategory,
			 String nspName) { // namespace to which the map is being imported
		String[] versionInfo = inVersionInfo;
		try {
			if (null != inVersionInfo && inVersionInfo.length == 2) {
			}
			// Both substring checks are case-sensitive, so a category of "MAP" does not match
			// here. Null version info is always replaced by the namespace release.
			if (inFileName.contains(".map") || inImportCategory.contains("map") || null == inVersionInfo) {
				// we are most likely importing a map so set the
				// version info to the current namespace release

				versionInfo = new String[2];
				versionInfo[0] = nspName;
				// If this lookup throws, the failure is passed on to the constructor.
				versionInfo[1] = String.valueOf(new ContentCheck().getLatestVerIDByNspName(conn, nspName));
			}
		} catch (Exception ex) {
			// A failure is logged and stops construction, so no status is kept under a wrong version.
			Categories.dataDb().warn("*** Could not retrieve version info from CDF for table [" + inTableName + "]. Import status cannot be tracked... ***");
			throw new IllegalStateException("Could not retrieve version info for table [" + inTableName + "]", ex);
		}
		return versionInfo;
	}
	
	
	/**
	 * Count total number of lines in import file.
	 *
	 * @param filename
	 * @return - the number of lines read in
	 * @throws IOException
	 */
	public int countLines(String filename) throws IOException {

		try {
			LineNumberReader reader = new LineNumberReader(new FileReader(filename));
			int cnt = 0;
			String lineRead = "";

			while ((lineRead = reader.readLine()) != null) {}
			cnt = reader.getLineNumber();
			reader.close();
			// This returns one less than the number of lines read. A 10-line file gives 9, and an
			// empty file gives -1.
			return cnt-1;

		} catch (FileNotFoundException e) {
			// A missing file gives 0 instead of an exception.
			return 0;
		}
	}
	
	
	/**
	 *
	 * @return the number of lines read in
	 */
	private int getNumberOfLines(String inFileName) throws IOException {

		File file = new File(inFileName);
		long size = file.length();

		int numSourceFileLines = 0;
				
		LineNumberReader lr = new LineNumberReader(new FileReader(file));
		while (lr.ready()) {
			lr.skip(size);
			numSourceFileLines = lr.getLineNumber();
		}

		lr.close();
		return numSourceFileLines;
	}

	
	/**
	 *
	 * @throws Exception
	 */
	private void initStatusMgr() throws Exception
	{
		Categories.dataDb().debug("---- Initializing import status manager..." );
		importStatusMgr = new ImportStatusMgr(cxt);
	}


	/**
	 *
	 * @return
	 * @throws SQLException
	 */
	public int getLastImportLineNumber() throws SQLException {

		int lastLineImported = importStatusMgr.getLastImportLineNumber();

		// logging
			String versionName = (String)cxt.getProperty("versionName");
			String importCategory = (String)cxt.getProperty("importCategory");
			String desc = cxt.getDescription();

			Categories.dataDb().info("#### Found last " + desc
			+ " line [" + lastLineImported
			+ "] for version [" + versionName
			+ "] and update type [" + importCategory + "]");

		return lastLineImported;
	}

	/**
	 *
	 * @throws Exception
	 */
	public void createOrUpdateImportStatusEntry(int startAtLine) throws Exception
	{
		// if adding the status entry fails, update the existing one instead
		try{
			// Any failure to add, not only an existing entry, falls back to updating the entry
			// from startAtLine. Errors from that update propagate to the caller.
			importStatusMgr.addStatus();
		}catch(Exception e){
			updateImportStatusEntry(startAtLine);
		}
	}

	/**
	 *
	 * @param lineNum
	 * @throws SQLException
	 */
	public void updateImportStatusEntry(long lineNum) throws SQLException
	{
		importStatusMgr.updateStatusWithTableInfo(lineNum);
	}

	/**
	 * get last table imported
	 * @return
	 * @throws SQLException
	 */
	public String getLastTableImported() throws SQLException {
		
		// logging
		String lastTableName = importStatusMgr.getLastTableName();
			String versionName = (String)cxt.getProperty("versionName");
			String importCategory = (String)cxt.getProperty("importCategory");
			String desc = cxt.getDescription();

			Categories.dataDb().info("#### Found last table " + desc
						+ " [" + lastTableName
						+ "] for version [" + versionName
						+ "] and update type [" + importCategory + "]");
		return lastTableName;
	}

	/**
	 *
	 * @param rowCount
	 * @throws SQLException
	 */
	public void updateStatus(long rowCount) throws SQLException
	{
		// Does nothing when no status manager was created.
		if (importStatusMgr != null){
			importStatusMgr.updateStatus(rowCount);
		}
	}

	public DBContext getDBContext(){
		return this.cxt;
	}

	public void finishImportStatus() throws SQLException
	{
		Categories.dataDb().info("---- Updating import status manager for tableName=" + (String)cxt.getProperty("tableName") + "..." );
		// Completion is recorded before cleanup releases the manager's resources.
		importStatusMgr.completeImportStatus();
		importStatusMgr.cleanup();
	}

	/**
	 *
	 * @return
	 */
	public boolean resumeTable()throws SQLException{

		String startAtTable="";
		String importCategory = (String)cxt.getProperty("importCategory");
		
		// if we are importing a map, then check to see if this
		// map was fully imported already
		if(importCategory.contains("map"))
		{
			// true means the import should run. A map runs unless its version is already marked as
			// imported.
			return !isThisMapFullyImported();
		}
		else
		{
			// normal import: resume unless a last imported table is
			// recorded and that table is already fully imported
			startAtTable = getLastTableImported();
			// With no recorded last table (null or empty), the import always runs. It is skipped
			// only when a table is recorded and that table is marked as imported.
			if (startAtTable != null && !startAtTable.equals("")){
				if(isThisTableFullyImported()){
					return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * for map imports only, check import status to see if it
	 * was fully imported or not
	 * 
	 * @return
	 * @throws SQLException
	 */
	public boolean isThisMapFullyImported()throws SQLException {
		boolean mapIsImported = importStatusMgr.isMapVersionImported();
		return mapIsImported;
	}
	
	/**
	 * for non-map imports only, check import status
	 * to see if the import was completed or not
	 * 
	 * @return
	 * @throws SQLException
	 */
	public boolean isThisTableFullyImported()throws SQLException {
		
		boolean tableIsImported = importStatusMgr.isTableImported();

			String versionName = (String)cxt.getProperty("versionName");
			String importCategory = (String)cxt.getProperty("importCategory");
			String desc = cxt.getDescription();

			Categories.dataDb().info("#### Table ["+ (String)cxt.getProperty("tableName")
					+ ", importCategory="+importCategory+"] isTableFullyImported ="+tableIsImported+" for version ["
					+ versionName
					+ "] and update type ["
					+ importCategory + "]");
		return tableIsImported;
	}

	/**
	 * Release resources
	 * 
	 * @throws SQLException
	 */
	public void cleanup() throws SQLException {
		if (importStatusMgr != null) {
			importStatusMgr.cleanup();
		}
	}
}
