/*
 * Command-line tool that reads a DTS configuration file and a table list, connects to a target
 * database, checks the configured namespace and its latest version, then builds each listed table
 * through DTSBaseTable. It can also run SQL script files afterwards. main parses the flags into
 * static fields, which loadProperties and init read later. The constructor must call
 * loadProperties, makeConnection(0) and init in that order. run() builds the tables and runs the
 * scripts, then in a finally block syncs identifiers, checks indexes and constraints, optionally
 * runs post-load processing, and closes the connection. Several DTSBaseTable static fields are
 * written here and shared by every table build.
 */
package com.eltelor.dts.db.admin;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.log4j.LogConfigLoader;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.IO;
import com.eltelor.common.util.db.BaseTable;
import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.common.util.db.dao.DAOFactory;
import com.eltelor.common.util.db.dao.GeneralDAO;
import com.eltelor.common.util.db.dtd.DTD;
import com.eltelor.dts.db.admin.config.DBAdminConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DbAdmin {

    /**
     * Set by init and used by run and the SQL-script steps; cleanup closes it and sets it to null.
     */
    Connection targetConn;

    /**
     * The String parameter systemConfig is a path to a table-list file, not the DBSystemConfig
     * field of the same name. Any parse failure is rethrown as an IOException carrying the file
     * name. validateInputFile runs outside the try, so its IllegalArgumentException is not
     * wrapped.
     */
    private void loadProperties(String fileName, String systemConfig)
            throws IOException {
        try {
            Class cl = DBAdminConfig.class;
            // Must be assigned before logCfgLoader(), which reads this field the first time it is
            // called.
            this.systemConfig = (DBSystemConfig) cl.newInstance();
            logCfgLoader().loadDefault();

            DTSParseConfig pc = new DTSParseConfig(DTD_URL, DBAdminConfig.class,
                    DTD_FILE);
            // The map is keyed by Integer direction; makeConnection(0) later looks up key 0.
            connectionParamsMap = pc.parseForConnection(fileName);

            // target connection
            DTSParseConfig cpc = new DTSParseConfig("http://eltelor.com/dtd/util/db/dtd/connectionconfig.dtd",
                    DTD.class, "connectionconfig.dtd");
            // The -t file is optional; when it is given, its connection entries are parsed into
            // the same map.
            if (targetConnFileName != null) {
                cpc.parseForConnection(targetConnFileName, connectionParamsMap);
            }

            FileInputStream fis = null;
            // A non-empty path makes the table list come from that file, and the stream is closed
            // even if parsing fails. main passes "" when -l is absent, so the list then comes from
            // the system config.
            if (systemConfig != null && !systemConfig.equals("")) {
                File f = new File(systemConfig);
                fis = new FileInputStream(f);
                try {
                    tableList = pc.parseForTable(fis);
                } finally {
                    fis.close();
                }
            } else {
                tableList = pc.parseForTable(this.systemConfig
                        .getTableLists());
            }

            // These getters run only after both parses, so they see whatever the parser collected
            // from the configuration.
            prefix = pc.getPrefix();
            synonymList = pc.getSynonyms();
            mappingList = pc.getMappings();
            propertyMap = pc.getProperties();
            namespaceList = pc.getNamespaces();

        } catch (Exception e) {
            throw new IOException("cannot parse " + fileName + " "
                    + e.getMessage());
        }
        validateInputFile();
    }

    // If namespace is invalid, we quit the process
    private void validateInputFile() {
        String namespace = (String) propertyMap.get("namespace");
        if ((namespace == null) || namespace.equals("")) {
            throw new IllegalArgumentException(" Invalid namespace provided!");
        }
        // Stored statically so every DTSBaseTable build in this run uses the same namespace.
        DTSBaseTable.namespace = namespace;
    }

    /**
     * Returns the gid of the namespace's version with the latest release_date, ignoring rows named
     * NOT_RETIRED, or -1 when none match. As a side effect it sets DTSBaseTable.version to that
     * row's name. Ties keep the earlier row because compareTo returns 0, not below 0. For example,
     * if gid 5 is older and gids 7 and 6 (in that order) share the newest date, the result is 7.
     */
    private long getLastestVersion(Connection conn, int nameSpaceId)
            throws SQLException {
        Statement st = conn.createStatement();
        long latestGid;
        try {
            // find the latest version under the namespace
            String query = "select gid, release_date, name from DTS_VERSION ";
            query += " where namespace_id = " + nameSpaceId 
            	+ " AND name NOT LIKE 'NOT_RETIRED'";

            ResultSet rs = st.executeQuery(query);

            // the first version found is the starting candidate
            Date latestDate = null;
            latestGid = -1;
            while (rs.next()) {
                // get date for this version
                long gid = rs.getLong(1);
                Date date = rs.getDate(2);
                String name = rs.getString(3);
                if (latestDate == null) {
                    latestGid = gid;
                    latestDate = date;
                    DTSBaseTable.version = name;
                } else {
                    // compare with the latest date that we have found so far...
                    int result = latestDate.compareTo(date);
                    if (result < 0) {
                        latestGid = gid;
                        latestDate = date;
                        DTSBaseTable.version = name;
                    }
                }
            }
        } finally {
            // Closing the statement also closes its ResultSet under JDBC rules.
            st.close();
        }

        Categories.dataDb().info("Found latest version for namespaceId[" + nameSpaceId + "] = " + latestGid);

        return latestGid;
    }

    /**
     * Records targetType as a side effect, and init needs it for DTSBaseTable and DAOFactory. If
     * the map has no entry for the direction, params is null and a NullPointerException results.
     */
    private Connection makeConnection(int direction) throws IOException,
            SQLException {
        ConnectionParams params = (ConnectionParams) connectionParamsMap.get(new Integer(direction));
        targetType = params.getType();
        Connection conn = SQL.getConnection(params);
        Categories.dataDb().info(
                "**** Successfully connected to : [database-user=<"
                        + params.getUserName() + ">, hostname=<"
                        + params.getHostName() + ">, port=<"
                        + params.getPort() + ">]");
        return conn;
    }

    /**
     * Lazily created and cached in a static field, so every instance shares the first loader.
     * systemConfig must already be set.
     */
    protected LogConfigLoader logCfgLoader() {
        if (logConfig == null) {
            logConfig = systemConfig.logConfigLoader();
        }
        return logConfig;
    }

    private void init(Connection targetConn) throws SQLException {
        this.targetConn = targetConn;

        // Built before auto-commit is turned off, using the targetType recorded by makeConnection.
        baseTable = new DTSBaseTable(targetConn, targetType, systemConfig,
                propertyMap);
        // save the current mode
        defaultAutoCommit = targetConn.getAutoCommit();

        targetConn.setAutoCommit(false);
        dao = DAOFactory.getDAOFactory(this.targetType, systemConfig);
        baseTable.checkIfNamepsaceExists();

        // Namespace ids below the threshold skip the version lookup, leaving versionGId unchanged.
        if (DTSBaseTable.nameSpaceId >= DTSBaseTable.NAMESPACE_ID_MIN_THRESHOLD) {
            long latestVersionGid = getLastestVersion(targetConn,
                    DTSBaseTable.nameSpaceId);
            // A result of -1 means getLastestVersion found no matching row.
            if (latestVersionGid <= 0) {
                throw new IllegalArgumentException(
                        "---- ERROR ----\n"
                                + "  This namespace does not have any version for this process to continue. \n"
                                + "  Please run Publish on this namespace ["
                                + DTSBaseTable.nameSpaceId + "] and retry \n"
                                + "---- ERROR ----\n");
            } else {
                DTSBaseTable.versionGId = latestVersionGid;
            }
        }

        // Adds the -constraints command-line value, which defaults to "no", after the other setup
        // steps.
        propertyMap.put(BaseTable.CONSTRAINTS_TAG, constraints);
    }

    /**
     * If init throws, the new connection is closed before the exception propagates. On success it
     * stays open for run().
     */
    public DbAdmin(String dts, String systemConfig) throws IOException,
            SQLException {
        loadProperties(dts, systemConfig);
        Connection conn = makeConnection(0);
        boolean initialized = false;
        try {
            init(conn);
            initialized = true;
        } finally {
            if (!initialized) {
                conn.close();
            }
        }
    }

    /**
     * Each value flag consumes the following argument via ++i, so a flag given last throws
     * ArrayIndexOutOfBoundsException, which the outer catch prints. After -run, every argument
     * that matches no earlier flag is appended with a space. For example, -run 'a then b.sql'
     * gives "'a b.sql' ", which removeQuotes turns into "a b.sql".
     */
    public static void main(String[] args) {
        try {
            String props = PROPERTY_XML;
            String tableList = "";
            boolean runningOtherProcess = false;
            String otherProcessName = "";
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals("-p")) {
                    props = args[++i];
                } else if (args[i].equals("-c")) {
                    systemClass = args[++i];
                } else if (args[i].equals("-t")) {
                    targetConnFileName = args[++i];
                } else if (args[i].equals(BaseTable.CONSTRAINTS_TAG)) {
                    constraints = args[++i];
                } else if (args[i].equals(BaseTable.POST_LOAD_PROCESSES_TAG)) {
                    postLoadProcesses = args[++i];
                } else if (args[i].equals("-l")) {
                    tableList = args[++i];
                } else if (args[i].equals("-run")
                        || runningOtherProcess) {
                    // If -run is the last argument, the else branch appends "-run" itself as the
                    // process name.
                    if (runningOtherProcess == false && args.length > (i + 1)) {
                        otherProcessName += args[++i] + " ";
                    } else {
                        otherProcessName += args[i] + " ";
                    }
                    runningOtherProcess = true;
                }
            }
            // All words after -run form a single process entry.
            if (!otherProcessName.equals("")) {
                otherProcessName = removeQuotes(otherProcessName);
                processes.addElement(otherProcessName);
            }

            // the system configuration class is mandatory
            if (systemClass != null) {
                long beg = System.currentTimeMillis();
                // The -l value is passed as the table-list file path; an empty string means the
                // table list comes from the system config.
                DbAdmin dba = new DbAdmin(props, tableList);
                dba.run();
                // Integer division truncates, so 2999 ms is reported as 2 secs.
                long end = System.currentTimeMillis();
                Categories.dataDb().info(
                        "Total time spent = " + ((end - beg) / 1000)
                                + " secs");
            } else {
                System.out
                        .println("Options: -c <system configuration class name> which is mandatory");
                System.out.println("-p <user property name>");
                System.out.println("-t <target connection config file>");

                System.out.println(BaseTable.CONSTRAINTS_TAG + " (yes/no)");

                System.out.println(BaseTable.POST_LOAD_PROCESSES_TAG
                        + " <post load processing (yes/no) {optional}, default=yes>");
                System.out
                        .println("   [e.g. analyze tables in case of Oracle]");
            }
        } catch (Exception ex) {
            IO.printException(ex);
        }
    }

    /**
     * Exceptions from building or scripts are logged, not rethrown, and they skip the auto-commit
     * restore. The finally steps still run. cleanup sits in an inner finally, so the connection
     * closes even when the checks fail.
     */
    public void run() {
        // Create the Tables and Refresh the Database
        try {
            buildTables();
            if (processes.size() > 0) {
                // run any other processes we're supposed to run...
                runOtherProcesses();
            }
            // reset this to its original value
            targetConn.setAutoCommit(defaultAutoCommit);
        } catch (Exception ex) {
            Categories.app().error("Exception running KbAdmin - ",ex);
        } finally {
            try {
                try {
                    BaseTable.synchWithGlobalIdentifier();
                    BaseTable.checkIndexesTables(targetConn);
                    BaseTable.checkConstraintsTables(targetConn);
                    // Only "yes", in any case, enables this step; the static default is "yes".
                    if (postLoadProcesses != null && postLoadProcesses.equalsIgnoreCase("yes"))
                    {
                        BaseTable.postDataLoadProcessing(targetConn);
                    }
                } finally {
                    this.cleanup();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * close everything
     * 
     * @throws SQLException
     */
    public void cleanup() throws SQLException {
        // Safe to call twice, because the field is set to null after closing.
        if (targetConn != null) {
            Categories.dataDb().info("Closing target connection..");
            targetConn.close();
            targetConn = null;
        }
    }

    /**
     * Only names ending in .sql are run, each parsed and then executed in list order; other names
     * are just reported.
     */
    private void runOtherProcesses() throws Exception {
        for (int i = 0; i < processes.size(); i++) {
            String processName = (String) processes.elementAt(i);
            System.out.println("Running process '" + processName + "'");

            // Only SQL processes are supported
            if (processName.endsWith(".sql")) {
                parseForSQLCommands(processName);
                executeSQLCommands();
            } else {
                System.out.println("Unknown process type <" + processName + ">");
            }
        }
    }

    /**
     * Performs a very rudimentary parsing of an SQL file and puts them all into
     * one convenient arraylist of commands to execute
     * 
     * @throws Exception
     */
    private void parseForSQLCommands(String sqlCommands) throws Exception {
        // Read command file and parse it line by line
        BufferedReader in = new BufferedReader(new FileReader(sqlCommands));
        // Lines are joined with a space until a line ends with ";" or "GO". For example, "select
        // *" followed by "from t;" becomes "select * from t". Lines starting with "--", and lines
        // equal to SPOOL, SPOOL OFF or QUIT ignoring case, are dropped. Text after the last
        // terminator is never added.
        StringBuffer command = new StringBuffer();

        while (in.ready()) {
            String line = in.readLine();
            System.out.println("Parsing line <" + line + ">");
            if ((line.trim().equals("") && line.equals(System
                    .getProperty("line.separator")))
                    || (line.startsWith("--"))
                    || (line.equalsIgnoreCase("SPOOL OFF"))
                    || (line.equalsIgnoreCase("SPOOL"))
                    || (line.equalsIgnoreCase("QUIT"))) {
                // ignore...
            } else {
                if ((line.endsWith(";")) || (line.endsWith("GO"))) {
                    // strip the statement terminator
                    int terminatorLength = line.endsWith("GO") ? 2 : 1;
                    command.append(line.substring(0, line.length() - terminatorLength));
                    commands.add(command.toString());
                    command = new StringBuffer();
                } else {
                    command.append(line + " ");
                }
            }
        }
        in.close();
    }

    /**
     * Blank commands are skipped. A failing command is printed, and the loop continues with the
     * next one on the same statement.
     */
    private void executeSQLCommands() throws Exception {
        Statement stmt = targetConn.createStatement();
        try {
            for (int i = 0; i < commands.size(); i++) {
                String command = (String) commands.get(i);
                System.out.println("Executing SQL Command - " + command);
                try {
                    // skip empty commands
                    if (!command.trim().equals(""))
                        stmt.executeUpdate(command);
                } catch (Exception ex) {
                    System.out.println("ERROR - Problem executing above"
                            + " SQL command [" + command + "] "
                            + ex.getMessage());
                }
            }
        } finally {
            stmt.close();
        }
    }

    /**
     * Trims, then removes at most one leading and one trailing quote of either kind,
     * independently. For example, 'x.sql" becomes x.sql, and a lone ' becomes an empty string.
     */
    static String removeQuotes(String processName) {
        // Just take out quotation marks for now..
        processName = processName.trim();
        if (processName.startsWith("'") || processName.startsWith("\"")) {
            processName = processName.substring(1, processName.length());
        }
        if (processName.endsWith("'") || processName.endsWith("\"")) {
            processName = processName.substring(0, processName.length() - 1);
        }

        return processName;
    }

    /**
     * build all the table specified in the propertyFile
     * 
     * @throws SQLException
     */
    private void buildTables() throws SQLException {
        baseTable.validateSynoymProperties(synonymList);
        baseTable.validateMapProperties(mappingList);
        baseTable.setNamespacesList(namespaceList);
        int len = tableList.size();
        for (int i = 0; i < len; i++) {
            String tableName = (String) tableList.get(i);
            DTSBaseTable.build(tableName.trim(), prefix);
        }
    }

    private void runDbAdmin() throws SQLException {
        int len = tableList.size();
        for (int n = 0; n < namespaceList.size(); n++) {
            // Each namespace entry is a list with the name at position 0, a property name at
            // position 1 and its value at position 2; only entries whose value is "true" are
            // processed.
            List namespace = (List) namespaceList.get(n);
            String name = (String) namespace.get(0);
            String propname = (String) namespace.get(1);
            String propvalue = (String) namespace.get(2);
            if (propvalue != null
                    && propvalue.equalsIgnoreCase("true")) {
                Categories.dataDb().info(
                        "############### Working on namespace [" + name + "]");
                baseTable.reset();
                baseTable.getNamespaceParams(name);

                for (int i = 0; i < len; i++) {
                    String s = (String) tableList.get(i);
                }

            }
        }
    }

    private String targetType = null;
    protected static LogConfigLoader logConfig = null;

    private boolean defaultAutoCommit = true;

    // the interface is responsible for doing all the CRUD for us...
    private GeneralDAO dao;

    /**
     * Used as the configuration file when -p is not given.
     */
    private static final String PROPERTY_XML = "kbadmin.xml";

    private DTSBaseTable baseTable;

    // connection          	
    private Map connectionParamsMap;
    private List tableList;
    private List synonymList;
    private List mappingList;
    private Map propertyMap;
    private DBSystemConfig systemConfig;
    private static final String DTD_URL = "http://eltelor.com/dtd/dts/dtsconfig.dtd";
    private static final String DTD_FILE = "dtsconfig.dtd";
    /**
     * Set by -c; main checks only that it is not null.
     */
    private static String systemClass;
    /**
     * Set by -t and read by loadProperties; null means there is no separate target connection
     * file.
     */
    private static String targetConnFileName;
    private String prefix;
    private List namespaceList;

    /**
     * Filled by parseForSQLCommands and read by executeSQLCommands; it is never cleared here.
     */
    private ArrayList commands = new ArrayList();
    /**
     * Static, so main can fill it before any instance exists; run() reads it.
     */
    static Vector processes = new Vector();

    /**
     * Static default for the -constraints flag, which init copies into propertyMap.
     */
    private static String constraints = "no";
    private static String postLoadProcesses = "yes";

}
