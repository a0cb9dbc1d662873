package com.eltelor.dts.db.admin;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.log4j.LogConfigLoader;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.IO;
import com.eltelor.common.util.db.BaseTable;
import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.common.util.db.ParseConfig;
import com.eltelor.common.util.db.dtd.DTD;
import com.eltelor.dts.db.admin.impl.dbcontentmgr.importtables.ImportTables;
import com.eltelor.dts.db.admin.impl.dbcontentmgr.importtables.ImportTablesParameters;
import com.eltelor.dts.db.admin.namespacedelete.NamespaceDeleteImpl;
import com.eltelor.dts.db.admin.schema.table.DTS4BaseTable;
import com.eltelor.dts.db.admin.subsetdelete.SubsetDeleteImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class is used for exporting/importing terminology database content.
 * Using this class you can perform the following actions:
 *
 *  export&nbsp;&nbsp;&nbsp;&nbsp;                -&nbsp;exports content from target database.
 *  import&nbsp;&nbsp;&nbsp;&nbsp;                -&nbsp;imports content into target database.
 *  export_mappings&nbsp;&nbsp;&nbsp;   -&nbsp;exports mappings from target database.
 *  import_mappings&nbsp;&nbsp;&nbsp;   -&nbsp;imports mappings into target database.
 *  content_change_report&nbsp;&nbsp;&nbsp;&nbsp;-&nbsp;dumps a concept content report.
 *  publish_namespace - publishes the content of the configured namespaces.
 *  delete_namespace  - deletes the configured namespaces.
 *  delete_subset     - deletes the configured subsets.
 *
 *  Below is a sample usage of DbContentMgr:
 *  <br>
 *  <br>DbContentMgr -c com.eltelor.dts.db.admin.config.DBContentMgrConfig<br>
 *                  -p testconn.xml<br>
 *                  -t targetdb.xml<br>
 *                  -d export/dir<br>
 *		    -action export<br>
 *                  -constraints <yes|no {optional, default=no}.><br>
 *            -pre /path/fileName   <optional><br>
 *            -post /path/fileName  <optional><br>
 */

public class DbContentMgr {
 	/**
 	 * Key for the action (import, export) we are going to take.
 	 */

	public static final String ACTION = "ACTION";
 	/**
 	 * Value for the export action.
 	 */
	public static final String EXPORT_ACTION = "export";
 	/**
 	 * Value for the import action.
 	 */
	public static final String IMPORT_ACTION = "import";
 	/**
 	 * Value for the publish namespace action.
 	 */
  public static final String PUBLISH_NAMESPACE = "publish_namespace";
 	/**
 	 * Key for the directory of extracted data
 	 */
	public static final String EXTRACT_DIRECTORY_KEY = "extractDirectory";
 	/**
 	 * Value for the export mapping association action.
 	 */
	private static final String EXPORT_MAPPINGS_ACTION = "export_mappings";
 	/**
 	 * Value for the import mapping association action.
 	 */
	private static final String IMPORT_MAPPINGS_ACTION = "import_mappings";
 	/**
 	 * Value for the action to report changes in the concept content.
 	 */
	private static final String CONTENT_CHANGE_REPORT_ACTION = "content_change_report";
	/**
 	 * Value for the delete namespace action.
 	 */
	private static final String DELETE_NAMESPACE = "delete_namespace";
	/**
 	 * Value for the delete subset action.
 	 */
	private static final String DELETE_SUBSET = "delete_subset";
   /*
   * Actions for which the user must confirm before running.
   */
  private static final List<String> CONFIRM_ACTIONS = Collections.unmodifiableList(
      Arrays.asList(
          DbContentMgr.DELETE_NAMESPACE,
          DbContentMgr.DELETE_SUBSET));

	private static final String PROPERTY_XML = "dbcontent.xml";
  /**
   * Query for the base namespace's extension namespace
   */
  private static final String GET_LINKED_NAMESPACE = "SELECT ext.name FROM dts_namespace base, dts_namespace ext " +
                                              "WHERE base.id = ext.base_namespace_id AND base.name = ?";
        
  private static final String GET_OLD_SCHEMA_VERSION = "SELECT version FROM eltelor_version";
  private static final String GET_SCHEMA_VERSION     = "SELECT context_value FROM dts_system_context "+
      "WHERE context_key='schema.version'";
        

	public static String SCHEMA_VERSION = "";

	/**
	 * These static fields are shared by all instances and overwritten by the constructors. A new
	 * instance changes the action, constraints and namespace settings seen by any existing one.
	 */
	private static String action = "";

  private static String namespace_name = "";
  private static int namespace_id = 0;

	private static String targetConnFileName;
	private static String dataExtractDirectory;
  private static String preProcessFileName;
  private static String postProcessFileName;

	private static boolean defaultSkipPause = false;

	private static LogConfigLoader logConfig = null;

	private Connection targetConn;
  private List extensionNSContainer = new ArrayList();
    private String targetType = null;
	private boolean defaultAutoCommit = true;
	private Map dbContentMap;
	private Map connectionParamsMap;
	private List tableList;
	private List namespaceList;
	private List subsetList;
	private DBSystemConfig systemConfig;
	private static String systemClass;
	private String prefix;

	private static String constraints = "no";
	private static String postLoadProcesses = "yes";
	private static boolean closeConn = true;
	private DTS4BaseTable baseTable = null;

	private String FS = System.getProperty("file.separator");
	private String LS = System.getProperty("line.separator");

	/**
	 * Creates a DbContentMgr instance using the specified properties file.
   *
	 * @param fileName filename of property file to load.
	 * @exception IOException if there's a problem with the file.
	 * @exception SQLException if there's a problem connecting to the target database.
	 */
	public DbContentMgr(String fileName) throws IOException, SQLException {

		// Relies on the static fields (system class, action, target file) having been set
		// beforehand, as main does.
		loadProperties(fileName, true);

		makeConnection();
		init();
	}

    public DbContentMgr(
        Connection conn,
        String connType,
        String importStr,
        String constr,
        String sysClass,
        boolean close,
        String postProcess,
        String fileName)
        throws IOException, SQLException {

		// This constructor always uses the second connection parser and never opens its own
		// connection.
		targetConn = conn;
		targetType = connType;
		action = importStr;
		constraints = constr;
		systemClass = sysClass;
		closeConn = close;
		postLoadProcesses = postProcess;

    	loadProperties(fileName);

		init();
	}

    public DbContentMgr(final DbContentMgrOptions options)
            throws IOException, SQLException {
        // setting values
        targetConn = options.getConn();
        action = options.getActionType();
        constraints = options.getConstraints();
        systemClass = options.getSysConfigClass();
        closeConn = options.isCloseConnAfter();
        postLoadProcesses = options.getPostAnalyzeProcess();
        preProcessFileName = options.getPreProcessFileName();
        postProcessFileName = options.getPostProcessFileName();
        dataExtractDirectory = options.getDataFolder();

        // loading properties
        loadProperties(options.getConfigFileName(), targetConn == null);

        // With a supplied connection, properties were loaded without the default log config and
        // with the second connection parser. The connection type is then read from the connection
        // itself.
        if(targetConn == null) {
            makeConnection();
        } else {
            targetType = SQL.getConnType(options.getConn());
        }

        init();
    }

    public DbContentMgr(final DbContentMgrOptions options, final int namespaceId,
                        final String namespaceName) throws IOException, SQLException {
      this(options, namespaceId, namespaceName, false);
    }

    public DbContentMgr(final DbContentMgrOptions options, final int namespaceId,
                        final String namespaceName, boolean isType1) throws IOException, SQLException {
        //Setting values used by importTables methods
        namespace_id = namespaceId;
        namespace_name = namespaceName;

        // setting values
        targetConn = options.getConn();
        action = options.getActionType();
        constraints = options.getConstraints();
        systemClass = options.getSysConfigClass();
        closeConn = options.isCloseConnAfter();
        postLoadProcesses = options.getPostAnalyzeProcess();
        preProcessFileName = options.getPreProcessFileName();
        postProcessFileName = options.getPostProcessFileName();
        dataExtractDirectory = options.getDataFolder();

        // loading properties
        loadProperties(options.getConfigFileName(), isType1);

        // isType1 alone picks the parsing mode here, whether or not a connection was supplied.
        // Without one, makeConnection uses whatever that mode put in the map.
        if(targetConn == null) {
            makeConnection();
        } else {
            targetType = SQL.getConnType(options.getConn());
        }

        init();
    }

    /**
     * Returns the shared static value, which main sets from the config directory name.
     */
    public int getNamespaceId(){
      return namespace_id;
    }

    public String getNamespaceName(){
      return namespace_name;
    }

    private void loadProperties(String fileName) throws IOException{
        this.loadProperties(fileName, false);
    }

	/**
	 * Loads property file.
	 * @param fileName filename of property file to load.
	 * @throws IOException if the properties cannot be loaded.
	 */
	private void loadProperties(String fileName, boolean isLoadProperties1) throws IOException{
		try {
			ParseConfig parseConfig = new ParseConfig("http://eltelor.com/dtd/util/db/dbconfig.dtd", ParseConfig.class, "dbconfig.dtd");

			// parse default configuration for values
	    	dbContentMap = parseConfig.getProperties();

	    	// systemClass must already be set; every constructor path assigns it or expects main
	    	// to have done so.
	    	Class cl = Class.forName(systemClass);
			systemConfig = (DBSystemConfig) cl.newInstance();

			// The default log configuration is loaded only in this mode, through the cached
			// loader.
			if (isLoadProperties1) {
                // load the default log configuration
                logCfgLoader().loadDefault();
            }

			// add tag to the entity resolver map
			parseConfig.addToEntityResolver(systemConfig.getDaoDTDURL(), systemConfig.getDaoDTDClass(), systemConfig.getDaoDTDFileName());

			// parse to get the table lists
			tableList = parseConfig.parseForTable(systemConfig.getTableLists());
			namespaceList = parseConfig.getNamespaces();
			subsetList = parseConfig.getSubsets();
		  prefix = parseConfig.getPrefix();
	    	
            // The flag also selects the connection parser. makeConnection later reads the entry
            // under key 0 of this map.
            if (isLoadProperties1) {
                connectionParamsMap = parseConfig.parseForConnection(fileName);
            } else {
          		connectionParamsMap = parseConfig.parseForConnection2(fileName);
            }
	    	
	    	// parse for target connection properties
	    	ParseConfig connParseConfig = new ParseConfig("http://eltelor.com/dtd/util/db/dtd/connectionconfig.dtd", DTD.class, "connectionconfig.dtd");

	    	// if a targetConnFileName is provided, load those settings
	    	if (targetConnFileName != null) {
				connParseConfig.parseForConnection(targetConnFileName, connectionParamsMap);

				// parse for target properties
				Map connProps = connParseConfig.getProperties();
				// Only the properties the system config names are copied from the target
				// connection file into the content map.
				String[] sysConnProps = systemConfig.getConnectionProperties();
				if (sysConnProps != null) {
	                for (int i = 0; i < sysConnProps.length; i++) {
	      	            if (connProps.containsKey(sysConnProps[i]))
	                        dbContentMap.put(sysConnProps[i], connProps.get(sysConnProps[i]));
	                }
				}
	    	}

	    	// also add the data extract directory, if one was provided
	    	if (dataExtractDirectory != null)
	    	    dbContentMap.put(EXTRACT_DIRECTORY_KEY, dataExtractDirectory);

			// add action and constraints to the map
			dbContentMap.put(ACTION, action);
			// Action and constraints are put last, so they override any same-named values from the
			// parsed files.
			dbContentMap.put(BaseTable.CONSTRAINTS_TAG, constraints);

			// Delete actions skip input validation.
			if (!action.equals(DELETE_NAMESPACE) && !action.equals(DELETE_SUBSET))
			{
                // perform class validations
				systemConfig.validateInput(dbContentMap);
			}
    	} catch (IllegalArgumentException e) {
			Categories.dataDb().error("DbContentMgr: loadProperties", e);
			// Keeps the unchecked type for bad configuration. Every other failure is wrapped as
			// IOException with its cause.
			throw new IllegalArgumentException("Invalid property configuration: " + e.getMessage());
    	} catch (Exception e) {
			Categories.dataDb().error("DbContentMgr: loadProperties", e);
			throw new IOException("cannot load properties: " + e.getMessage(), e);
		}
	}

	private void makeConnection() throws IOException, SQLException {
	    // get the connection parameters
		ConnectionParams params = (ConnectionParams)connectionParamsMap.get(new Integer(0));

		targetConn = null;
		try {
			targetConn = SQL.getConnection(params);
		} catch (SQLException e) {
	 	   Categories.dataDb().error("*****Cannot connect to the target database.");
	 	   Categories.dataDb().error("*****Check to see if the user is created.");
	 	   throw new SQLException("Cannot connect to the target database.");
     	}

	    // see if the tables exists in the database
	    if (targetConn != null &&
	        (!SQL.checkTableExists(targetConn, "DTS_AUTHORITY") ||
		     !SQL.checkTableExists(targetConn, "DTS_NAMESPACE"))) {
		    // Both DTS_AUTHORITY and DTS_NAMESPACE must exist before any action runs.
		    Categories.dataDb().error("***** Tables do not exist in the target database!!!");
		    Categories.dataDb().error("***** Please run KBCreate.bat first!!!");
		    try { targetConn.close(); } catch (SQLException ce) { Categories.dataDb().error("Exception closing database connection", ce); }
		  throw new SQLException("Tables do not exist in the target database!");
	    }

        // Set only after the connection and table checks pass.
        targetType = params.getType();

	    Categories.dataDb().info("**** Successfully connected to : [database-user=<" + params.getUserName() + ">, hostname=<" + params.getHostName() + ">, port=<" + params.getPort() + ">]");
	}


	private void init() throws SQLException {
	    // if we are running Cache database, then we need to set
	    // the constraints to "yes".
	    String connType = SQL.getConnType(targetConn);
	    // Cache needs constraints on, so "no" becomes "yes". It must be written back into the map
	    // before DTS4BaseTable is built from it.
	    if (SQL.CACHE.equals(connType) && constraints.equals("no")) {
			constraints = "yes";
			dbContentMap.put(BaseTable.CONSTRAINTS_TAG, constraints);

    		Categories.dataDb().info(BaseTable.CONSTRAINTS_TAG + " option is not supported for " + connType + " database. "
    				+ BaseTable.CONSTRAINTS_TAG + " option is set to \"yes\".");
        }


	    baseTable = new DTS4BaseTable(targetConn, targetType, systemConfig, dbContentMap);
        baseTable.setNamespacesList(namespaceList);
        baseTable.setTableImportList(tableList);
        baseTable.postConnectionValidation();

        // Static, so the last instance initialised sets it for every reader.
        SCHEMA_VERSION = getSchemaVersion(targetConn);
	}

    private static String getSchemaVersion(Connection conn) throws SQLException{

        String version = null;
        String query = null;
        
        // dts_system_context is preferred and ELTELOR_VERSION is the fallback. With neither table,
        // the version is taken as 3.2.
        if(SQL.checkTableExists(conn, "dts_system_context")) {
           query = GET_SCHEMA_VERSION;
        } else {
           if(!SQL.checkTableExists(conn, "ELTELOR_VERSION")) {
              // If both tables are missing return 3.2
              return "3.2";
           }
           query = GET_OLD_SCHEMA_VERSION;
        }

        if(query != null) {
            Statement stmt = null;
            try {
                stmt = conn.createStatement();
                ResultSet res = stmt.executeQuery(query);
                // Keeps the last row returned. No rows leaves the version null.
                while(res.next()) {
                    version = res.getString(1);
                }
                res.close();
            } finally {
                if(stmt != null) stmt.close();
            }
        }

        return version;
    }

	/**
	 * Load log4j settings.
	 * @return the log configuration loader
	 */
	protected LogConfigLoader logCfgLoader() {
		// Cached in a static field: the first instance's system config supplies the loader for all
		// later ones.
		if (logConfig == null)
			logConfig = systemConfig.logConfigLoader();

		return logConfig;
	}

  /**
	 * Method to run the load/export of database tables.
   *
	 * @exception Exception if error occurs
	 */
    public void run() throws Exception {

    	// Saved so the finally block can restore it when the caller keeps the connection open.
    	defaultAutoCommit = targetConn.getAutoCommit();
    	// The action and the pre/post steps share one transaction, committed at the end. The
    	// commits inside the diff import (local backup and restore report) make their work durable
    	// earlier.
    	targetConn.setAutoCommit(false);

        try {
            long beg = System.currentTimeMillis();

            // process PRE-IMPORT/EXPORT processes
            invokeProcesses("Pre", preProcessFileName);

            // An action matching none of these branches does nothing here, but the steps below
            // still run and the commit still happens.
            if (action.equals(EXPORT_ACTION)) {
		        Categories.app().info("Action: Exporting Tables..");
		        exportTables();
		    } else if (action.equals(IMPORT_ACTION)) {
				    	Categories.app().info("Action: Importing Tables..");
					String contentType = DTS4BaseTable.getProperty("contentType");
		            importTables(contentType, namespace_id, namespace_name);
		    } else if (action.equals(EXPORT_MAPPINGS_ACTION)) {
		        Categories.app().info("Action: Exporting mappings..");
				exportMappings();
		    } else if (action.equals(IMPORT_MAPPINGS_ACTION)) {
			    Categories.app().info("Action: Importing mappings..");
				String contentType = DTS4BaseTable.getProperty("contentType");
				importMappings(contentType);
		    } else if (action.equals(CONTENT_CHANGE_REPORT_ACTION)) {
			    Categories.app().info("Action: Exporting mappings..");
			    contentChangeReport();
		    } else if (action.equals(DELETE_NAMESPACE)) {

			    Categories.app().info("Action: Deleting Namespace..");
			    deleteNamespace();
        } else if (action.equals(PUBLISH_NAMESPACE)) {
          Categories.app().info("Action: Publishing Namespace..");
          publishNamespace();

		    } else if (action.equals(DELETE_SUBSET)) {
			    Categories.app().info("Action: Deleting Subset..");
			    deleteSubset();
		    }

            long end = System.currentTimeMillis();
            // Whole seconds by integer division: 1999 ms logs 1 sec.
            Categories.app().info("Elapsed time:  " + ((end-beg)/1000) + " secs");

            // synch with global identifier
            BaseTable.synchWithGlobalIdentifier();

            // check INDEXES and CONSTRAINTS tables
            BaseTable.checkIndexesTables(targetConn);
            BaseTable.checkConstraintsTables(targetConn);

            // process POST-IMPORT/EXPORT processes
            invokeProcesses("Post", postProcessFileName);

            // Reached only when every step succeeded. An exception skips the commit and is
            // rethrown after logging.
            targetConn.commit();

        } catch (Exception ex) {
            Categories.app().error("Exception running DbContentMgr", ex);
            try { targetConn.rollback(); } catch (SQLException re) { Categories.app().error("Exception rolling back transaction", re); }
            throw ex;
        } finally {
        	// Close or restore errors are logged, not thrown, so they never replace an exception
        	// from the try block.
        	try {
    	    	if (closeConn) {
    	        	Categories.app().info("Closing database connection...");
    	    		targetConn.close();
    	    	} else {
    		    	targetConn.setAutoCommit(defaultAutoCommit);
    	    	}
        	} catch (Exception ex) {
        		Categories.app().error("Exception closing database connection", ex);
        	}
        }
    }

    private void exportTables() throws Exception {

    	// export table by table
        int len  = tableList.size();
	    // Names are trimmed before export, so padded entries in the config list are accepted.
	    for (int i=0; i<len; i++) {
	        String tableName = (String)tableList.get(i);
	        DTS4BaseTable.export(tableName.trim(), prefix);
	    }

	    // create a the table config content
	    String contentType = DTS4BaseTable.getProperty("contentType");

	      // Writes one content config file per configured namespace, named by the first element of
	      // each entry.
	      List list = baseTable.getNamespacesList();
          for(int i=0; i<list.size(); i++){
            List nspList = (List)list.get(i);
            String nspName = (String)nspList.get(0);
            baseTable.writeContentConfigFile(contentType, nspName, (ArrayList)tableList, EXPORT_ACTION);
          }

	}

    private void exportMappings() throws Exception {

        String tableName = null;

        ArrayList tableNames = new ArrayList(2);

        // 1. export data/archive tables data
        tableName = "DTS_CONCEPT_ASSN_ARCH";
        tableNames.add(tableName);
        DTS4BaseTable.exportMappings(tableName, prefix);

        tableName = "DTS_CON_ASSN_QUAL_ARCH";
        tableNames.add(tableName);
        DTS4BaseTable.exportMappings(tableName, prefix);

        // get content type
        String contentType = DTS4BaseTable.getProperty("contentType");

        // 2. now writing the export-data config file
        List list = baseTable.getNamespacesList();
        String sourceNspName = "", targetNspName = "", assocNspName = "";
        // Each namespace entry holds its name at index 0 and its role tag at index 2. A later
        // entry with the same role replaces an earlier one; a role with no entry stays empty.
        for(int i=0; i<list.size(); i++){
          List nspList = (List)list.get(i);
          String nspName = (String)nspList.get(0);

        String propvalue = (String)nspList.get(2);

        if(propvalue.equals(DTS4BaseTable.SOURCE_TAG))
          sourceNspName = nspName;
        else if(propvalue.equals(DTS4BaseTable.TARGET_TAG))
          targetNspName = nspName;
        else if(propvalue.equals(DTS4BaseTable.ASSOCIATION_TAG))
          assocNspName = nspName;

      }

      baseTable.writeMappingConfigFile(contentType, sourceNspName, targetNspName, assocNspName, tableNames);

    }
    
    private void importMappings(String contentType) throws Exception {
        // verify the checksums of the content to import
        baseTable.checksumCheck(tableList, contentType);

        String tableName = null;

        String assocNspName = "";
        List list = baseTable.getNamespacesList();
        for(int i=0; i<list.size(); i++){
          List nspList = (List)list.get(i);
          String nspName = (String)nspList.get(0);

          String propvalue = (String)nspList.get(2);

          if (propvalue.equals(DTS4BaseTable.ASSOCIATION_TAG))
            assocNspName = nspName;
        }

        // 1. set nsp value
        baseTable.resetNspRelated(assocNspName);

        // 2. load data into tables
        tableName = "DTS_CONCEPT_ASSN_ARCH";
        // The association namespace is reset before loading, and the association table is loaded
        // before its qualifier table.
        DTS4BaseTable.importData(tableName, prefix, namespace_id, namespace_name, tableList);

        tableName = "DTS_CON_ASSN_QUAL_ARCH";
        DTS4BaseTable.importData(tableName, prefix, namespace_id, namespace_name, tableList);

	    // Post-load processing runs only for a case-insensitive "yes"; null skips it.
	    if (postLoadProcesses != null && postLoadProcesses.equalsIgnoreCase("yes"))
	        BaseTable.postDataLoadProcessing(targetConn);

    }

    private void importTables(String contentType, List nspList, boolean hasLocalNS,
        int namespaceId, String namespaceName) throws Exception {
        ImportTablesParameters params = new ImportTablesParameters(contentType,
                                                                   nspList,
                                                                   hasLocalNS,
                                                                   namespaceId,
                                                                   namespaceName,
                                                                   baseTable,
                                                                   tableList,
                                                                   targetConn,
                                                                   prefix,
                                                                   postLoadProcesses);

        new ImportTables().importTables(params);
    }

    private String getNamespaceNameFromList(List list) {
      try {
        // Takes the first element of the first namespace entry. An empty list, a non-list entry or
        // any other failure prints a warning and yields null instead of throwing.
        List namespace = (List)list.get(0);
        Object obj = namespace.get(0);
        if(obj == null) return null;
        
        return obj.toString();

      } catch (Exception exp) {
        System.out.println("WARNING: COULD NOT GET NAMESPACE NAME FROM LIST");
        return null;
      }
    }

    private void importTables(String contentType, int namespaceId, String namespaceName) throws Exception {

        // get the namespace list
        List nspList = baseTable.getNamespacesList();
        DBContext cxt = new DBContext(targetConn);
        cxt.setNamespaces(nspList);
        cxt.setTableNames(tableList);
        cxt.setContentType(contentType);
        cxt.setDao(baseTable.getDao());

        boolean hasLocalNS = baseTable.localNSExist();
        try {
          // backup local namespace data if content type is diff and local namespaces exist
          backupLocalContent(contentType, nspList, hasLocalNS);

          execPreImportProcessing(cxt);

          // && binds tighter than ||. A null name is always replaced from the namespace list,
          // while a blank name is replaced only when that list is non-empty with a non-null first
          // entry. With a null name and an empty list, the lookup returns null.
          if( namespaceName == null || namespaceName.trim().length() == 0 &&
              namespaceList != null && namespaceList.size() > 0 && namespaceList.get(0) != null) {
            namespaceName = getNamespaceNameFromList(namespaceList);
          }

          importTables(contentType, nspList, hasLocalNS, namespaceId, namespaceName);

          // Post-import statements run before the restore report is generated.
          execPostImportProcessing(cxt);

          // generate report of the data restore activity
          genRestoredReport(contentType, nspList, hasLocalNS);

        } catch (Exception ex) {
          throw ex;
        }

    }

    /**
     * Generate report on the result of refreshing the content.
     */
    private void genRestoredReport(String contentType, List nspList, boolean hasLocalNS) throws Exception {

		// Reports only for diff content, and only on non-local namespaces when some local
		// namespace exists, matching the condition in backupLocalContent.
		if (contentType.equalsIgnoreCase(DTS4BaseTable.DIFF_CONTENT)) {
		    for (int j=0; j < nspList.size(); j++) {
				List namespace = (List)nspList.get(j);
				String nspName = (String)namespace.get(0);
				if (!baseTable.isLocalNS(nspName) && hasLocalNS) {
				    Categories.app().info("#####");
					Categories.app().info("##### Generating report of local content restore for namespace (" + nspName + ")");
				    Categories.app().info("#####");
				    baseTable.getRestoredReport(nspName);
					targetConn.commit();
				}
	    	}
		}

    }

    /**
     * Backup local namespace data.
     */
    private void backupLocalContent(String contentType, List nspList, boolean hasLocalNS) throws SQLException {

    	// Backs up only for diff content, and only non-local namespaces while a local namespace
    	// exists.
    	if (contentType.equalsIgnoreCase(DTS4BaseTable.DIFF_CONTENT)) {

		    String nspName;
			for (int i=0; i < nspList.size(); i++) {
				List namespace = (List)nspList.get(i);
				nspName = (String)namespace.get(0);

				if (!baseTable.isLocalNS(nspName) && hasLocalNS) {
				    Categories.app().info("#####");
				    Categories.app().info("##### Saving local content of namespace (" + nspName + ")");
				    Categories.app().info("#####");
				    baseTable.backupLocalContent(nspName);
				    targetConn.commit();
				}
		    }
		}

    }

    /**
     * Method execPreImportProcessing.
     * Statements can be read from table with name KB_IMPORT_PROCESS.
     * The key used to get the statement is as follow:
     * PRE_PROCESS1, PRE_PROCESS2, PRE_PROCESS3, etc.
     * PRE_PROCESS_COUNT contains the number of SQL statements that needs to be executed.
     *
     * @param ctx DBContext
     */
    public void execPreImportProcessing(DBContext ctx) {
        processStatementBatch(ctx, "KB_IMPORT_PROCESS", "PRE_PROCESS", "pre import processes");
    }

    /**
     * Method execPostImportProcessing.
     * Statements can be read from table with name KB_IMPORT_PROCESS.
     * The key used to get the statement is as follow:
     * POST_PROCESS1, POST_PROCESS2, POST_PROCESS3, etc.
     * POST_PROCESS_COUNT contains the number of SQL statements that needs to be executed.
     *
     * @param ctx DBContext
     */
    public void execPostImportProcessing(DBContext ctx) {
        processStatementBatch(ctx, "KB_IMPORT_PROCESS", "POST_PROCESS", "post import processes");
    }

   /**
     * Method processStatementBatch.
     * Statements are read from the table named by tableName.
     * The key used to get the statement is specified by the caller (e.g. PRE_PROCESS, POST_PROCESS).
     * <processTag>_COUNT contains the number of SQL statements that need to be executed.
     *
     * @param ctx DBContext
     * @param tableName String
     * @param processTag String
     * @param batchName String
     */
    protected void processStatementBatch(DBContext ctx, String tableName,
                                         String processTag, String batchName) {
        Statement stmt;
        String baseTagName = processTag;
        String tagName;
        int processCount;
        boolean first = true;
        try {
            // A missing count entry or a non-numeric count skips the whole batch silently, since
            // NumberFormatException is an IllegalArgumentException.
            String value = ctx.getDao().getStatement(tableName, processTag + "_COUNT");
            processCount = Integer.parseInt(value);
            first = true;
    		tagName = "";
        } catch (IllegalArgumentException e) {
            return;
        }
        // Statements run in order from 1 to count. The first failure ends the batch and is only
        // logged, at debug level for SQL errors, so the caller continues. With a count of 3 and
        // PRE_PROCESS2 failing, PRE_PROCESS3 never runs.
        try {
            for (int i = 1; i <= processCount; i++) {
        		tagName = baseTagName + i;
                String statement = ctx.getDao().getStatement(tableName, tagName);
                // A null or empty statement is skipped and the loop goes on.
                if (statement != null && !statement.equals("")) {
                	// The header is logged once, and only if at least one statement is present.
                	if (first) {
                		Categories.dataDb().info("Executing " + batchName + " : ");
                		first = false;
                	}

                	Categories.dataDb().info("\tProcess #" + i + " [" + statement + "]");
                    stmt = null;
                    try {
                        stmt = ctx.getConn().createStatement();
                        stmt.executeUpdate(statement);
                    } finally {
                        if (stmt != null)
                            stmt.close();
                    }
                }
            }
        } catch (SQLException ex) {
        	Categories.dataDb().debug("*-* Problem [" + ex.getMessage() + "] with process found [" + tagName + "] for " + tableName);
        } catch (IllegalArgumentException ex) {
        	Categories.dataDb().debug("No process found [" + tagName + "] for " + tableName);
        } catch (Exception ex) {
        	Categories.dataDb().error("*-* Problem [" + ex.getMessage() + "] with process found [" + tagName + "] for " + tableName);
        }
    }

    /**
     * Reads the processes-configuration file (if available) and invoke the corresponding
     * processes either in pre or post mode.
     */
	private void invokeProcesses(String type, String fileName) throws Exception {
    	// read the process input file
        if (fileName == null || fileName.trim().equals(""))
           return;

        List procsList = ProcessManager.getProcesses(fileName);

        int exitValue;
        String absFile;
        for (int i=0; i<procsList.size(); i++) {
            if (i == 0)
                Categories.dataDb().info(LS + " Reading " + type + "-process file : " + fileName);

            // Each entry holds the executable name at [0] and its working directory at [1].
            String[] params = (String[])procsList.get(i);
            String execName = params[0];
            String workDir = params[1];

            Categories.dataDb().info(" -------------------------- Process #" + (i+1) + " -------------------------- ");
            Categories.dataDb().info(" Process Name        : " + execName);
            Categories.dataDb().info(" Process Directory   : " + workDir);

            Categories.dataDb().info(" Executing process...");

            // invoke the process
            absFile = workDir + FS + execName;
            File file = new File(absFile);
            // A missing executable throws here, which ends the run before commit.
            if (!file.exists())
                throw new FileNotFoundException("Could not find file : " + absFile);

            exitValue = ProcessManager.invoke(absFile, null, workDir);

            // A non-zero exit status is only logged; later processes still run.
            Categories.dataDb().info(" Process exit status : " + ((exitValue == 0) ? "success." : "error (see log)."));
        }

        Categories.dataDb().info("");
    }


    /**
     * Generate concept content report.
     */
    private void contentChangeReport() throws Exception{

        String tableName = "DTS_CONCEPT_ARCHIVE";
        DTS4BaseTable.contentChangeReport(tableName, prefix);

    }

    /**
     * Publish the content of the configured namespaces.
     */
    private void publishNamespace() throws Exception{
      // get content type
      String contentType = DTS4BaseTable.getProperty("contentType");

      // 1. write the content config file for each namespace
      List list = baseTable.getNamespacesList();
      for(int n=0; n<list.size(); n++){
        List nspList = (List)list.get(n);
        String nspName = (String)nspList.get(0);

        baseTable.writeContentConfigFile(contentType, nspName, (ArrayList)tableList, "publish");

      }

      // 2. publish the tables in reverse order
      int len = tableList.size();
      // Tables are published from the last configured one to the first, the reverse of the export
      // order.
      for (int i=len-1; i >= 0; i--) {
        String tableName = (String)tableList.get(i);
        DTS4BaseTable.publishData(tableName.trim(), prefix);
      }

    }

    /**
     * Delete the specified namespaces and all associated data from the database.
     *
     * @exception Exception if error occurs
     */
    private void deleteNamespace() throws Exception{

    	// check for valid namespaces
    	DTS4BaseTable.validateNamespaces(namespaceList, targetConn);

		// Namespaces are validated as a group first, then deleted one at a time in list order,
		// each with a new delete helper.
		for (int i=0; i < namespaceList.size(); i++) {
		    String namespaceName = (String)((List)namespaceList.get(i)).get(0);
            Categories.app().info("- deleting namespace [" + namespaceName + "]");
        	new NamespaceDeleteImpl(targetConn, targetType).deleteNamespace(namespaceName);
        }
    }


    /**
     * Delete the specified subset/refset from the database.
     *
     * @exception Exception if error occurs
     */
    private void deleteSubset() throws Exception{
		// check for valid subsets
		DTS4BaseTable.validateSubsets(subsetList, targetConn);

		for (int i=0; i < subsetList.size(); i++) {
		    String subsetName = (String)((List)subsetList.get(i)).get(0);

            Categories.app().info("- deleting subset [" + subsetName + "]");

        	new SubsetDeleteImpl(targetConn, targetType).deleteSubset(subsetName);
        }
    }

	/**
	 * Method execPreDeleteProcessing.
	 * Statements can be read from table with name KB_DELETE_PROCESS.
	 * The key used to get the statement is as follow:
	 * PRE_PROCESS1, PRE_PROCESS2, PRE_PROCESS3, etc.
	 * PRE_PROCESS_COUNT contains the number of SQL statements that needs to be executed.
	 *
	 * @param cxt DBContext
	 */
	private void execPreDeleteProcessing(DBContext cxt) {
	    processStatementBatch(cxt, "KB_DELETE_PROCESS", "PRE_PROCESS", "pre delete processes");
	}

	/**
	 * Method execPostDeleteProcessing.
	 * Statements can be read from table with name KB_DELETE_PROCESS.
	 * The key used to get the statement is as follow:
	 * POST_PROCESS1, POST_PROCESS2, POST_PROCESS3, etc.
	 * POST_PROCESS_COUNT contains the number of SQL statements that needs to be executed.
	 *
	 * @param cxt DBContext
	 */

	private void execPostDeleteProcessing(DBContext cxt) {
	    processStatementBatch(cxt, "KB_DELETE_PROCESS", "POST_PROCESS", "post delete processes");
	}

	/*
	 * Prints target connection information and asks the user to confirm the
	 * operation to be run.
	 *
	 * Returns true if the operation should be run, false otherwise.
	 */
	private boolean confirmAction()
	{
		boolean confirmed = false;
		// Shows the first connection parameters that the map's iteration yields.
		ConnectionParams params = (ConnectionParams)connectionParamsMap.values().iterator().next();

		System.out.println(
				"\nYou are about to perform the action: " +
				"\n\t" + action);
		// Drops the 7-character "delete_" prefix: delete_namespace gives "namespace" and
		// delete_subset gives "subset". This holds only for the two confirm actions.
		System.out.println("on the following " + action.substring(7) + "s: ");
		if (action.equals(DELETE_NAMESPACE))
		{
			for (int i = 0; i < namespaceList.size(); i++)
				System.out.println("\t"+(String)((List)namespaceList.get(i)).get(0));
		} else
		{
			for (int i = 0; i < subsetList.size(); i++)
				System.out.println("\t"+(String)((List)subsetList.get(i)).get(0));
		}
		System.out.println(
				"located in database '" + params.getInstance()
				+"' on host '" + params.getHostName() + "'.");
		System.out.print("\nAre you sure? [Y/N]: ");

		try
		{
			InputStreamReader in = new InputStreamReader(System.in);
			BufferedReader br = new BufferedReader(in);

			String response = br.readLine();
			// Only Y or y confirms. At end of input the response is null, its NullPointerException
			// is caught, and the answer counts as no.
			confirmed = (response.toUpperCase().equals("Y"));
		} catch (Exception e)
		{
			System.out.println("\nUnable to read from System.in");
		}
		System.out.print("\n");

		return confirmed;
	}

	/**
	 * Main method.  Configuration information is passed in via a set of
	 * runtime parameters and a properties file (default name dbcontent.xml). <br>
	 * <br>
	 * If a target connection configuration file is given, the connection
	 * properties defined there override the values of the property file.
	 *
	 * @param args array of strings.  Allowed args are:
	 *
	 *<br> <b>-action</b>  required:  <action type: export|import|export_mappings|import_mappings|content_change_report|publish_namespace|delete_namespace|delete_subset>
	 *<br> <b>-c</b>   required:  <system class>
	 *<br> <b>{@link BaseTable#CONSTRAINTS_TAG}</b>  optional: <yes|no>
	 *<br> <b>-p</b>   optional: <user property file name> (default value is dbcontent.xml)
	 *<br> <b>-t</b>   optional: <target connection config file name>
	 *<br> <b>-d</b>   optional: <data extract directory>
	 *<br> <b>{@link BaseTable#POST_LOAD_PROCESSES_TAG}</b>   optional: post load processing <yes|no (where yes = default)>
	 *<br> <b>-pre</b>   optional: <name of the pre processes file>
	 *<br> <b>-post</b>  optional: <name of the post processes file>
	 *<br>
	 *<br><b>Examples:</b>
	 *<br>1) [Export DTS tables] java com.eltelor.dts.db.admin.DbContentMgr -c com.eltelor.dts.db.admin.config.DBContentMgrConfig -action export -p dbcontent.xml -t cachetarget.xml -d c:\tmp\pdb
	 *<br>2) [Import DTS tables] java com.eltelor.dts.db.admin.DbContentMgr -c com.eltelor.dts.db.admin.config.DBContentMgrConfig -action import -p dbcontent.xml -t cachetarget.xml -d c:\tmp\pdb
	 *<br>
	 */
    public static void main(String[] args) {
        try {
    	    String fileName = PROPERTY_XML;

			for (int i = 0; i < args.length; i++) {

			    if (args[i].equals("-p")) {            // user property filename

		    		// Each value flag consumes the next argument. A flag given last with no value
		    		// throws ArrayIndexOutOfBoundsException, which is caught and printed below.
		    		fileName = args[++i];

			    } else if (args[i].equals("-c")) {     // system classfile

		    		systemClass = args[++i];

			    } else if (args[i].equals("-t")) {     // target filename

		    		targetConnFileName = args[++i];

			    } else if (args[i].equals("-d")) {     // data extract directory

		    		dataExtractDirectory = args[++i];

			    } else if(args[i].equals("-action")) {

		    		action = args[++i];

		    	} else if (args[i].equals("-skipPause")) {

		    		defaultSkipPause = true;

				} else if (args[i].equals(BaseTable.CONSTRAINTS_TAG) ) {

					constraints = args[++i];

    			} else if (args[i].equals(BaseTable.POST_LOAD_PROCESSES_TAG) ) {

					postLoadProcesses = args[++i];

                } else {
                    // -pre and -post are tested only when no other flag matched. Any other unknown
                    // argument is ignored.
                    if (args[i].equals("-pre") ) {

                        preProcessFileName = args[++i];

                    }
                    if (args[i].equals("-post") ) {

                        postProcessFileName = args[++i];

                    }
                }
		    }

		    if(systemClass == null || action.equals("")) {
		    	printUsage();
		    	return;
		    }

		    if (!(
		    		   action.equals(EXPORT_ACTION) || action.equals(IMPORT_ACTION)
		    		|| action.equals(EXPORT_MAPPINGS_ACTION) || action.equals(IMPORT_MAPPINGS_ACTION)
		    		|| action.equals(CONTENT_CHANGE_REPORT_ACTION)
                    || action.equals(PUBLISH_NAMESPACE)
		    		|| action.equals(DELETE_NAMESPACE) || action.equals(DELETE_SUBSET)
		    	  )
			) {
		    	printUsage();
		      return;
		    }

            long beg = System.currentTimeMillis();

          // Canonical form, so a bare name such as dbcontent.xml still has parent directories for
          // the id and data folder lookups.
          File configFile = new File(fileName).getCanonicalFile();
          String configParent = configFile.getParentFile().getName();

            DbContentMgrOptions options = getContentMgrOptions(configFile, action);

        	// The constructor copies system class, constraints, post-load flag, close flag and
        	// data folder from the options into the static fields. The -c, -d, constraints and
        	// post-load values parsed above are therefore replaced by the fixed values set in
        	// getContentMgrOptions. -t, -pre and -post still apply.
        	DbContentMgr dba = new DbContentMgr(options);

          try{
            // The directory holding the config file supplies the namespace id:
            // .../42/dbcontent.xml gives 42. It is set after the constructor but before run(),
            // which reads it at import time. A non-numeric name leaves the previous value, 0 by
            // default.
            namespace_id = Integer.parseInt(configParent);
          } catch(NumberFormatException nfe){
            System.out.println ("Could not parse an id from: "+configParent);
          }

          //Before doing one of destructive 'delete' operations, ask user to confirm.
            if (!CONFIRM_ACTIONS.contains(action) || dba.confirmAction()) {
                // Delete actions reach this only after the operator answers Y. Other actions run
                // without a prompt.
                dba.run();
            } else {
                System.out.println("Action aborted.");
            }

            long end = System.currentTimeMillis();
            Categories.dataDb().info("Total time spent = " + ((end-beg)/1000) + " secs");

        } catch (Exception ex) {
            IO.printException(ex);
		}
     }

	/**
	 * Method printUsage.
	 */
	private static void printUsage() {
		System.out.println("Options: -c <system configuration class name> which is mandatory " +
			" -action [export, import, export_mappings, import_mappings, content_change_report, publish_namespace]" +
			BaseTable.CONSTRAINTS_TAG + " (yes/no) ");
	    System.out.println("-p <user property name>");
	    System.out.println("-t <target connection config file>");
	    System.out.println("-d <data extract directory>");
	    System.out.println(BaseTable.POST_LOAD_PROCESSES_TAG + " <post load processing (yes/no) {optional}, default=yes>");
	    System.out.println("   [e.g. analyze tables in case of Oracle]");
        System.out.println("-pre  <pre processes file name>");
        System.out.println("-post <post processes file name>");

  }

    private static DbContentMgrOptions getContentMgrOptions(File configFile, String action) {
        try {
            // This is three levels above the config file: for /data/x/y/42/dbcontent.xml it is
            // /data/x. A path too shallow gives a null parent, and the resulting exception is
            // rethrown unchecked.
            String dataFolder = configFile.getParentFile().getParentFile().getParent();
            DbContentMgrOptions options = new DbContentMgrOptions(null);
            options.setActionType(action);
            options.setSysConfigClass("com.eltelor.dts.db.admin.config.DBContentMgrConfig");
            options.setConfigFileName(configFile.getCanonicalPath());
            options.setPostAnalyzeProcess("no");
            options.setCloseConnAfter(false);
            options.setConstraints("no");
            options.setPreProcessFileName(preProcessFileName);
            options.setPostProcessFileName(postProcessFileName);
            options.setDataFolder(dataFolder);
            return options;

      }catch(Exception exp){
        throw new RuntimeException(exp);
      }
    }

    //Checks whether any namespace extends one of the namespaces requested for deletion.
    //Extension namespaces must be deleted before their base namespace,
    //so in that case the 'delete' operation must stop.
    private boolean stopDelete(List list, Connection con) throws Exception{
        boolean stop = false;
        PreparedStatement stmt = targetConn.prepareStatement(GET_LINKED_NAMESPACE);
        StringBuffer buf = new StringBuffer();

        for(int n=0; n<list.size(); n++){
            List namespace = (List)list.get(n);
            String name = (String)namespace.get(0);

            stmt.setString(1, name);

            ResultSet rs = stmt.executeQuery();
            String extensionNS = null;

            while(rs.next()){
                extensionNS = rs.getString(1);
                if(namespaceList.toString().indexOf(extensionNS)==-1){
                    buf.append("["+extensionNS+"],");
                    extensionNSContainer.add(extensionNS);
                }
            }
        }

        if(buf.length() > 0){
            System.out.println("Namespaces "+buf.substring(0,buf.length()-1)+" were found that are extensions of a namespace requested for deletion.  Delete all extension namespaces before attempting to delete their base namespace.");
            stop = true;
        }
        stmt.close();
        return stop;
    }

}
