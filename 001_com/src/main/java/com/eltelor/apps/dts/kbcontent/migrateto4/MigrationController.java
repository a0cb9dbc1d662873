package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.apps.dts.kbcontent.migrateto4.dvo.namespace.NamespaceDvoForMigrationWizard;
import com.eltelor.beans.dts.subset.builder.Status;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.dao.client.DtsServiceClient;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.common.DtsDataUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 *  This class controls the migration of the 3.4 schema to the 4.0 schema with reference to the requirements for namespace management.
 *	Takes as input:
 *	The names of the source namespaces
 *	A connection to the source database
 *	A connection to the target database
 *	The output:
 *	A list of messages describing each namespaces success or failure
 *	Insert new records into the 4.0 database.
 *	The controller makes all of the state decisions.
 *
 */
public class MigrationController {
    private static final String SOURCE_VERSION = "3.4";
    private static final String TARGET_VERSION = "4.";
    private static final String ACTION_INSERT = "I";
    private static final String USER_ROLE_PREFIX = "WRITE-";
    private static final String PERMISSION_WRITE = "W";
    private static final String DEFAULT_SUBSET_AUTHORITY = "Default Subset Migration Authority";
    private static final String IMPORT_TYPE = "MIGRATION";
    private static final String IMPORT_NAME = "MIGRATION WIZARD";
    private static final String IMPORT_STATUS_COMPLETE = "COMPLETED";
    private static final String IMPORT_STATUS_INCOMPLETE = "INCOMPLETE";
    /**
     * Chooses which table lists migrateNamespace copies: ALL copies both, CORE only the core
     * order, OTHER only the remaining order.
     */
    private static final int TABLE_TYPE_ALL = 0;
    private static final int TABLE_TYPE_CORE = 1;
    private static final int TABLE_TYPE_OTHER = 2;
    /**
     * Used only when checkConnection finds a closed connection, so the setters must run before any
     * migration that may need to reconnect.
     */
    private static ConnectionParams sourceParams = null;
    private static ConnectionParams targetParams = null;
    /**
     * Per category, source concept property iid to regenerated iid. A new map is made before each
     * namespace, filled from DTS_CONCEPT_PROPERTY and read for DTS_CON_PROP_QUALIFIER.
     */
    static private HashMap<String, HashMap<String, String>>regeneratedPropIids; //used when migrating

    /**
     * Sets the source connection params used to reestablish a closed source connection
     * @param sourceParams
     */
    public static void setSourceParams(ConnectionParams sourceParams) {
        MigrationController.sourceParams = sourceParams;
    }

    /**
     * Sets the target connection params used to reestablish a closed target connection
     * @param targetParams
     */
    public static void setTargetParams(ConnectionParams targetParams) {
        MigrationController.targetParams = targetParams;
    }

    /**
     * Source gid to target gid, filled by populateGidMap and read by assignStatementVariables and
     * migrateRF2RelationshipIds. Being static, it is one map for all callers, cleared at the start
     * of each migrateNamespaces call.
     */
    static private HashMap<Long, Long> remappedGIDs= new HashMap<Long, Long>();
    /**
     * Counts of remapped values per "table.field". Cleared once per migrateNamespaces call, so the
     * totals printed after each namespace include earlier namespaces of the same call.
     */
    static private HashMap<String, AtomicLong> remapStats= new HashMap<String, AtomicLong>();
    /**
     * Counts of rewritten role iids per table, cleared before each namespace.
     */
    static private HashMap<String, AtomicLong> iidFixStats= new HashMap<String, AtomicLong>();
    
    /* import status values */
    private static class ImportStatus {
        private String currentTable;
        private String currentStatus;
        
        public ImportStatus(String table, String status) {
            currentTable = table;
            currentStatus = status;
        }
        
        public String currentTableName() {
            return currentTable;
        }
        
        public boolean isComplete() {
            return currentStatus.equals(IMPORT_STATUS_COMPLETE);
        }
    }
    
    /* user permissions values */
    private static class NamespacePermissions {
        public String namespaceName;
        public int namespaceId;
        public ArrayList<String> usernames;

        public NamespacePermissions(String namespaceName, int namespaceId) {
            this.namespaceName = namespaceName;
            this.namespaceId = namespaceId;
            usernames = new ArrayList<String>();
        }

        public void addUser(String username) {
            if (!usernames.contains(username)) usernames.add(username);
        }
    }
    
    /* namespace dependencies */
    public static class NamespaceDependency {
        public int namespaceId;
        public String namespaceName;
        public String namespaceVersion;
        public ArrayList<String> dependencyTypes;
        
        public NamespaceDependency(int namespaceId, String namespaceName, String namespaceVersion) {
            this.namespaceId = namespaceId;
            this.namespaceName = namespaceName;
            this.namespaceVersion = namespaceVersion;
            dependencyTypes = new ArrayList<String>();
        }
        
        public void addDependencyType(String dependencyType) {
            if (!dependencyTypes.contains(dependencyType)) dependencyTypes.add(dependencyType);
        }
        
        public String toString() {
            String rval = "";
            rval+=namespaceName;
            // The version is shown only below LOCAL_CONTENT_ID_THRESHOLD and when non-empty, e.g.
            // "name (version): [Synonym]". Local namespaces print as "name: [...]".
            if (namespaceId < DtsConstants.LOCAL_CONTENT_ID_THRESHOLD && !namespaceVersion.equals("")) {
                rval+=" ("+namespaceVersion+")";
            }
            rval+=": "+dependencyTypes.toString();
            return rval;
        }
    }
    
    public static class Subset {
        public String name;
        public String expression;
        public String description;
        public Namespace namespace;
    }
    
    private static Connection makeConnection(ConnectionParams params) throws SQLException {
        Connection conn = SQL.getConnection(params);
        Categories.dataDb().info("**** Successfully connected to : [database-user=<"+params.getUserName() + ">, hostname=<"+params.getHostName()+">, port=<"+params.getPort()+ ">]");
        return conn;
    }
    
    /**
     * Reconnects only when isClosed reports true. Callers must use the returned connection, since
     * the argument is not changed.
     */
    private static Connection checkConnection(Connection conn, ConnectionParams params) throws SQLException {
        if (conn.isClosed()) {
            Categories.dataDb().info("Connection has been closed or timed-out.  Attempting to reestablish connection.");
            conn = makeConnection(params);
        }
        return conn;
    }
    
    /**
     * Checks if credentials used for source db have the correct schema version.
     * @param sourceConn
     * @param dbType - String
     * @return boolean
     */
    public static boolean validateSourceConnection(Connection sourceConn, String dbType) {
        boolean rval = false;
        try {
            String query = MigrationQueryStore.getInstance().getQuery("generic","get_schema_version_3", dbType);
            PreparedStatement pstmt = sourceConn.prepareStatement(query);
            pstmt.setString(1, SOURCE_VERSION);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) rval = true;
            rs.close();
            pstmt.close();
        } catch (Exception e) { rval = false; } //we don't really care...bad source args should be matter of fact
        return rval;
    }
    
    /**
     * Checks if credentials used for target db have the correct schema version.
     * @param targetConn
     * @param dbType - String
     * @return boolean
     */
    public static boolean validateTargetConnection(Connection targetConn, String dbType) {
        boolean rval = false;
        try {
            String query = MigrationQueryStore.getInstance().getQuery("generic","get_schema_version_4", dbType);
            PreparedStatement pstmt = targetConn.prepareStatement(query);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                String version = rs.getString(1);
                // A DTS 4 schema, by a case-insensitive prefix match: "4.0.2" and "4.7.1" pass, "3.4" fails.
                rval = (version.toUpperCase().startsWith(TARGET_VERSION.toUpperCase()));
            }
            else rval = false;
            rs.close();
            pstmt.close();
        } catch (Exception e) { rval = false; } //we don't really care...bad source args should be matter of fact
        return rval;
    }
    
    /**
     * Call this to migrate (as an all-or-none transaction) user permissions for all namespaces from source db to target db.
     * @param sourceConn
     * @param targetConn
     * @param sourceDbType - String
     * @param targetDbType - String
     * @param runPanel - Instance of MigrateRunPanel for global output
     * @return
     * @throws SQLException
     */
    public static boolean migrateUserPermissions(Connection sourceConn, Connection targetConn, 
            String sourceDbType, String targetDbType, MigrateRunPanel runPanel) throws SQLException {        
        boolean errorsFound = false; 
        runPanel.writeMessage("Migrating User Permissions..."); 
        
        //begin transaction and prepare to execute queries (rollback if failure)
        targetConn.setAutoCommit(false);
        try {
            //get all of the namespace permissions
            Collection<NamespacePermissions> nsPerms = getNamespacePermissions(sourceConn, sourceDbType);
            
            //create permissions for all namespaces
            for (NamespacePermissions nsPerm : nsPerms) {
                runPanel.writeMessage("Migrating Permissions for '"+nsPerm.namespaceName+"'...");

                //namespaces missing from the target db are skipped with a message
                if (checkNamespaceIdExists(targetConn, targetDbType, nsPerm.namespaceId)) {
                    runPanel.writeMessage("Migrating User Role Type...");
                    // Every create reports "created" or "already exists", so a rerun adds only
                    // missing rows. All of them use the same WRITE- role name for the namespace.
                    runPanel.writeMessage("...User Role Type "+createUserRoleType(targetConn, targetDbType, nsPerm.namespaceName));
                    runPanel.writeMessage("Migrating Namespace Permission...");
                    runPanel.writeMessage("...Namespace Permission "+createNamespacePermission(targetConn, targetDbType, nsPerm.namespaceName, nsPerm.namespaceId));
                    for (String username : nsPerm.usernames) {
                        runPanel.writeMessage("Migrating User "+username+"...");
                        runPanel.writeMessage("...User "+createUser(targetConn, targetDbType, username));
                        runPanel.writeMessage("...User Role "+createUserRole(targetConn, targetDbType, username, nsPerm.namespaceName));
                    }
                    
                } else {
                    runPanel.writeMessage("Namespace '"+nsPerm.namespaceName+"' does not exist in Target Database.");
                }
            }
			runPanel.writeMessage("Completed Migrating User Permissions."); 
            
            targetConn.commit();
            targetConn.setAutoCommit(true);
        } catch (SQLException e) {
            runPanel.writeMessage("Migrating User Permissions failed."); // displays in migration success box
            runPanel.writeMessage(e.getMessage());
            Categories.app().error("Error migrating User Permissions:");
            logError(e);
            targetConn.rollback();
            targetConn.setAutoCommit(true);
            errorsFound = true;
        }

        return errorsFound;
    }
    
    /**
     * Call this to migrate all records for the specified namespaces from source db to target db.
     * @param sourceConn Source database connection
     * @param targetConn Target database connection
     * @param sourceDbType String
     * @param targetDbType String
     * @param namespaceNames String[]
     * @param dependantNames List<String> - namespaces migrated in two passes (core tables first, remaining tables last)
     * @param enableGidTransform - boolean, if true GID transformations will be performed on the migration.
     * @param runPanel MigrateRunPanel - Output
     * @return
     * @throws SQLException
     */
    public static boolean migrateNamespaces(Connection sourceConn, Connection targetConn, 
            String sourceDbType, String targetDbType, String[] namespaceNames, List<String> dependantNames, boolean enableGidTransform, 
            MigrateRunPanel runPanel) throws SQLException {
        // Returns true when any namespace failed. Failures are reported per namespace and the loop
        // goes on with the next one.
        boolean errorsFound = false; 
        
		// stores query variables for namespaces being migrated
        HashMap<String, HashMap<String, String>> queryVariableStore = new HashMap<String, HashMap<String, String>>();
        
        //resolve namespaces and collect their dependencies
        List<Namespace> namespaces = new LinkedList<Namespace>();
        HashMap<Integer, NamespaceDependency> allDependencies = new HashMap<Integer, NamespaceDependency>();
        
        for (String namespaceName : namespaceNames) {
            Namespace namespace = getNamespace(sourceConn, sourceDbType, namespaceName);
            namespaces.add(namespace);
            //dependencies are only needed for GID transformation
            if(enableGidTransform) {
                // A null versionMappings makes each dependency's version come from its namespace's
                // own version query.
                List<NamespaceDependency> dependencies = getNamespaceDependencies(sourceConn, sourceDbType, namespace.getId(), null);
                for(NamespaceDependency nd : dependencies) {
                    if (!allDependencies.containsKey(nd.namespaceId)) allDependencies.put(nd.namespaceId, nd);
                }                
            }
        }

        // Reset so the maps of a previous call do not leak into this one. With enableGidTransform
        // false the map stays empty and no gid is remapped.
        remappedGIDs.clear();
        remapStats.clear();
        
        if(enableGidTransform) populateGidMap(sourceConn,targetConn, allDependencies.values(), runPanel); 
        
        for (Namespace namespace : namespaces) {
            int namespaceId = namespace.getId();
            String namespaceName = namespace.getName();
            String code = namespace.getCode();
            
            try {
                //check if the target namespace has an existing compatible import_status record
                boolean doMigration = true;
                // A namespace whose name already exists can be resumed only if its import status
                // is incomplete. Otherwise an existing id or code alone skips it.
                if (checkNamespaceNameExists(targetConn, targetDbType, namespaceName)) {
                    if (!isNamespaceMigratable(targetConn, targetDbType, namespaceName)) {
                        runPanel.writeMessage("Migration of namespace '"+namespaceName+"' skipped; a namespace with that name already exists in target database.");
                        doMigration = false;
                    }
                }
                else if (checkNamespaceIdExists(targetConn, targetDbType,  namespaceId)) {
                    runPanel.writeMessage("Migration of namespace '"+namespaceName+"' skipped; a namespace with ID "+namespaceId+" already exists in target database.");
                    doMigration = false;
                }
                else if (checkNamespaceCodeExists(targetConn, targetDbType,  code) ) {
                    runPanel.writeMessage("Migration of namespace '"+namespaceName+"' skipped; a namespace with code "+code+" already exists in target database.");
                    doMigration = false;
                }
                
                if (doMigration) {
// This is added to hold the regenerated iids
// Each category has a separate hashmap
// Properties are only tied to concepts
// It could be a problem if there are two properties with
// the same name, but different types and they both have a
// qualifier
                    regeneratedPropIids = new HashMap<String, HashMap<String, String>>();
                    //begin transaction and prepare to execute db queries (rollback if failure)

                    //create transaction
                    targetConn.setAutoCommit(false);
                    try {
                        
                        // The authority lookup or insert and the revision share one transaction,
                        // which is committed before any table is copied.
                        int authorityId = 0;
                        String authorityDesc = getNamespaceAuthorityDesc(sourceConn, sourceDbType, namespaceId);
                        runPanel.writeMessage("Migrating Namespace "+namespaceName+(enableGidTransform?" with":" without")+" GID transformation...");
                        
                        // An empty description, which is also what is returned when no authority
                        // row exists, skips the namespace.
                        if (authorityDesc.equalsIgnoreCase("")) {
                            runPanel.writeMessage("Migration of namespace '"+namespaceName+"' skipped; Authority information not found in Source database.");
                            doMigration = false;
                        }
                        else {
                            // A result of 0 means not found. A new authority gets the lowest free
                            // local id.
                            authorityId = findAuthorityIdByDesc(targetConn, targetDbType, authorityDesc);
                            //rely on catch block to catch the insert exception, if one occurs
                            if (authorityId == 0) {
                                authorityId = createNewLocalAuthority(targetConn, targetDbType, authorityDesc);
                            }
                            runPanel.writeMessage("DTS_AUTHORITY migrated");
                        }
    
                        if (doMigration) {
                            //populate query variables
                            HashMap<String, String> queryVariables = new HashMap<String, String>();
                            // These values are bound by name into the export and import queries.
                            // namespace_id is also parsed back by migrateNamespace and by the
                            // second pass.
                            queryVariables.put("namespace_id", Integer.toString(namespaceId));
                            queryVariables.put("authority_id", Integer.toString(authorityId));
                            queryVariables.put("action_insert", ACTION_INSERT);
                            queryVariables.put("revision_out", DtsConstants.EDITED_REVISION.toString());
                            
                            //check import status to resume an earlier revision_in
                            ImportStatus status = getImportStatus(targetConn, targetDbType, namespaceId);
                            // A resumed namespace reuses the revision_in of the last revision
                            // written by the wizard. Without a status row, or with no such
                            // revision, a new revision is created.
                            String revision_in = null;
                            if (status != null) {
                                revision_in = getLastMigratedRevision(targetConn, targetDbType, namespaceId);
                            }

                            if (revision_in != null) {
                                queryVariables.put("revision_in",revision_in);
                                runPanel.writeMessage("resuming migration with revision '" + revision_in +"'");
                            } else {
                                //no revision to resume, create a new one
                                Timestamp now = new Timestamp((new Date()).getTime());
                                // Stored as Timestamp.toString text, the form Timestamp.valueOf in
                                // assignStatementVariables parses back.
                                queryVariables.put("revision_in", now.toString());
                                createRevision(targetConn, targetDbType, queryVariables);
                                runPanel.writeMessage("created revision '"+queryVariables.get("revision_in")+"'");
                            }
                            
                            //commit the revision and continue without a transaction
                            targetConn.commit();
                            // From here each statement commits on its own. A failure mid-table
                            // leaves the copied rows and an INCOMPLETE import status, which the
                            // next run resumes from.
                            targetConn.setAutoCommit(true);
    
                            // Only the role iid counts are reset per namespace; remapStats keeps
                            // accumulating.
                            iidFixStats.clear();
                            
                            // Runs for every namespace, with or without GID transformation, and
                            // its rows commit independently of the table copy.
                            migrateRF2RelationshipIds(sourceConn, targetConn, targetDbType, namespaceId, runPanel);

                            //for each from the list of dependants, migrate core tables on the first pass
                            //for the rest, just do a normal migrate
                            if (dependantNames.contains(namespaceName)) {
                                // second pass will migrate the remaining tables
                                migrateNamespace(sourceConn, targetConn, sourceDbType, targetDbType,
                                        queryVariables, MigrationController.TABLE_TYPE_CORE, runPanel);
                                //save namespace query variables to avoid repeated lookups on second pass
                                queryVariableStore.put(namespaceName, queryVariables);
                                // Namespaces in dependantNames get only core tables here. Their
                                // import status stays INCOMPLETE until the second pass marks them
                                // complete.
                                runPanel.writeMessage("Completed first-pass migration of namespace " + namespaceName);
                            } else {
                                // Single-pass namespaces get every table and are marked complete
                                // at once.
                                migrateNamespace(sourceConn, targetConn, sourceDbType, targetDbType,
                                        queryVariables, MigrationController.TABLE_TYPE_ALL, runPanel);
                                
                                //set import status complete
                                setImportStatusComplete(targetConn, targetDbType, namespaceId);
                                runPanel.writeMessage("Completed migration of namespace " + namespaceName);
                            }
                        }
                    } catch (SQLException e) {
                        //rollback and pass the error down
                        if (targetConn.getAutoCommit() == false) 
                            targetConn.rollback();
                        // Rollback applies only to a failure before the revision commit; later
                        // failures leave written rows in place. Autocommit is restored in both
                        // cases.
                        targetConn.setAutoCommit(true);
                        throw e;
                    }
                }
            } catch (SQLException e) {
                // Only SQLException is caught here. A RuntimeException from a failing row or from
                // GID translation ends the whole call.
                runPanel.writeMessage("Error migrating " + namespaceName +":");
                runPanel.writeMessage(e.getMessage());
                Categories.app().error("Error migrating " + namespaceName +":");
                logError(e);
                errorsFound = true;
            }
        }
        
        //for any namespace with dependencies, execute second pass
        for (String namespaceName : dependantNames) {
            // The second pass starts only after every namespace has had its first pass, so all
            // core tables exist before any remaining table of a dependant is copied.
            try {
                runPanel.writeMessage("Second-pass migration of namespace "+namespaceName+"...");
                HashMap<String,String> queryVariables = queryVariableStore.get(namespaceName);
                // No stored variables means the first pass was skipped or failed for this name;
                // that is reported as an error.
                if (queryVariables == null) throw new Exception("Could not retreive migration query variables for "+namespaceName);
                int namespaceId = Integer.parseInt(queryVariables.get("namespace_id"));
                //only migrate the remaining tables
                migrateNamespace(sourceConn, targetConn, sourceDbType, targetDbType,
                        queryVariables, MigrationController.TABLE_TYPE_OTHER, runPanel);
                //set import status complete
                setImportStatusComplete(targetConn, targetDbType, namespaceId);
            } catch (Exception e) {
                runPanel.writeMessage("Error in second-pass migration of namespace " +namespaceName+":");
                runPanel.writeMessage(e.getMessage());
                errorsFound = true;
            }
        }

        return errorsFound;
    }
    
    /**
     * Call this to migrate all records for the specified namespace from source db to target db.
     * @param sourceConn
     * @param targetConn
     * @param sourceDbType - String
     * @param targetDbType - String
     * @param queryVariables - HashMap of query replacement variable names and values associated with the namespace being migrated
     * @param tableType - int representing the subset of tables to be migrated
     * @param runPanel - MigrateRunPanel
     * @throws SQLException
     */
    private static void migrateNamespace(Connection sourceConn, Connection targetConn, String sourceDbType, String targetDbType, 
            HashMap<String, String> queryVariables, int tableType, MigrateRunPanel runPanel) throws SQLException {
        //fetch table names
        MigrationQueryStore queryStore = MigrationQueryStore.getInstance();
        // Tables are copied in the query store's order, and resuming relies on that same order
        // through tableImportsAfter.
        ArrayList<String> coreTableNames = queryStore.getCoreTableOrder();
        ArrayList<String> otherTableNames = queryStore.getOtherTableOrder();

        //get namespaceId from queryVariables
        int namespaceId = Integer.parseInt(queryVariables.get("namespace_id"));

        //migrate core tables
        if (tableType == TABLE_TYPE_ALL || tableType == TABLE_TYPE_CORE) {
            for (String tableName : coreTableNames) {
                migrateNamespaceTable(sourceConn, sourceDbType, targetConn, targetDbType, namespaceId, tableName, queryVariables, runPanel);
            }
        }
        //migrate remaining tables
        if (tableType == TABLE_TYPE_ALL || tableType == TABLE_TYPE_OTHER) {
            for (String tableName : otherTableNames) {
                migrateNamespaceTable(sourceConn, sourceDbType, targetConn, targetDbType, namespaceId, tableName, queryVariables, runPanel);
            }
        }
		// These counts cover the whole migrateNamespaces call so far, not just this namespace.
		if (remappedGIDs.size() > 0) {
			for (Map.Entry<String, AtomicLong> x : remapStats.entrySet()) {
				runPanel.writeMessage("Remapped " + x.getValue().get()+" GIDs from "+x.getKey());
			}
		}
        if (iidFixStats.size() > 0) {
            for (Map.Entry<String, AtomicLong> x : iidFixStats.entrySet()) {
                runPanel.writeMessage("Fixed " + x.getValue().get()+" IIDs from "+x.getKey());
            }
        }
        // Sequences are rebuilt after every pass, from whatever rows the namespace has at that
        // point.
        runPanel.writeMessage("Updating sequences");
        
        //update dts_namespace_id_gen
        updateSequences(targetConn, targetDbType, namespaceId);
    }

    /**
     * Migrates a namespace table from source db to target db
     * @param sourceConn
     * @param sourceDbType - String
     * @param targetConn
     * @param targetDbType - String
     * @param namespaceId - int
     * @param tableName - String
     * @param queryVariables 
     * @param runPanel
     * @throws SQLException
     */
    private static void migrateNamespaceTable(Connection sourceConn, String sourceDbType, Connection targetConn, String targetDbType, 
            int namespaceId, String tableName, HashMap<String, String> queryVariables, MigrateRunPanel runPanel) throws SQLException {
        //query store
        MigrationQueryStore queryStore = MigrationQueryStore.getInstance();
        
        //import status markers
        ImportStatus status = getImportStatus(targetConn, targetDbType, namespaceId);
        //import target connection check
        targetConn = checkConnection(targetConn, targetParams);
        // With an import status row, a table is skipped unless the query store orders it after the
        // recorded table. With no status row, nothing is skipped here.
        boolean skipTable = (status != null && (!queryStore.tableImportsAfter(tableName, status.currentTableName()) ));

        // Check whether the namespace needs to be migrated rather than relying on the 
        // order of the table migration
        if (!skipTable) {
            // DTS_NAMESPACE is also skipped when its id already exists in the target, whatever the
            // import status says.
            if (tableName.equalsIgnoreCase("DTS_NAMESPACE")) {
                if (checkNamespaceIdExists(targetConn, targetDbType, namespaceId)) {
                    skipTable = true;
                }
            }
        }

        // Add special test to allow concept property migration if qualifiers
        // are getting migrated
        if ((skipTable) && (tableName.equalsIgnoreCase("DTS_CONCEPT_PROPERTY"))) {
            // A skipped property table is copied again while qualifiers are still pending, because
            // qualifier rows need the property iid map that only this run builds. For this table
            // skipTable can only be true through the status check, so status is not null here.
            skipTable = ! queryStore.tableImportsAfter("DTS_CON_PROP_QUALIFIER", status.currentTableName());
        }
        
        // The status is written before the delete and the copy, so a failure in either leaves this
        // table recorded for the next run to resume from.
        if (!skipTable) {
            //update import status on target before beginning
            setImportStatus(targetConn, targetDbType, namespaceId, IMPORT_STATUS_INCOMPLETE, tableName);
            
            //clear any pre-existing records on target for namespace
            deleteExistingRows(targetConn, targetDbType, namespaceId, tableName);
            // The delete clears partial rows left by an earlier attempt. The archive table is
            // cleared too when the store names one.
            if (queryStore.archiveTable(tableName) != null) deleteExistingRows(targetConn, targetDbType, namespaceId, queryStore.archiveTable(tableName));
            
            //fetch records from source db using query variables
            runPanel.writeMessage("migrating "+tableName+"...");
            // Reconnecting replaces only this method's local variable; the caller keeps its
            // original connection reference.
            sourceConn = checkConnection(sourceConn, sourceParams);
            String exportSql = queryStore.getQuery(tableName, "export", sourceDbType);
            PreparedStatement exportStatement = sourceConn.prepareStatement(exportSql);
            assignStatementVariables(queryStore.getExportFields(tableName), exportStatement, queryVariables);
            ResultSet sourceResults = exportStatement.executeQuery();
            
            //iterate through fetched rows and execute import query against target, assigning
            //values from the current row in resultset
            targetConn = checkConnection(targetConn, targetParams);
            long recCount = 0;
            String importSql = queryStore.getImportQuery(tableName);
            PreparedStatement importStatement = targetConn.prepareStatement(importSql);
            try {
            // recCount is 1 for the first row and starts again for every table.
            while (sourceResults.next()) {
                recCount++;

                // Special case for regenerated iids
                // The ids get regenerated on property and qualifier tables;
                // qualifiers are pointed at the regenerated property iids
                if ((tableName.equalsIgnoreCase("DTS_CONCEPT_PROPERTY")) ||
                    (tableName.equalsIgnoreCase("DTS_CON_PROP_QUALIFIER"))) {
                    // Property and qualifier rows get new iids from the namespace id and their
                    // read position, so iids restart for each table in read order.
                    String category = sourceResults.getString("category");

                    // For example, the 3rd row read gets DtsDataUtil.toIid(namespaceId, 3),
                    // whatever its source iid was.
                    String newIid = Long.toString(DtsDataUtil.toIid(namespaceId, recCount));
                    queryVariables.put("iid", newIid);

                    if (tableName.equalsIgnoreCase("DTS_CONCEPT_PROPERTY")) {
                        String oldIid = Long.toString(sourceResults.getLong("CONCEPT_PROPERTY_IID"));
                        if (!regeneratedPropIids.containsKey(category)) {
                            regeneratedPropIids.put(category, new HashMap<String, String>());
                        }
                        // Mapped per category and then by source iid, so the same source iid is
                        // kept apart across categories.
                        regeneratedPropIids.get(category).put(oldIid, newIid);
                    }

                    if (tableName.equalsIgnoreCase("DTS_CON_PROP_QUALIFIER")) {
                        String oldPropIid = Long.toString(sourceResults.getLong("CONCEPT_PROPERTY_IID"));
                        // A qualifier takes the new iid of its property in the same category. The
                        // property table must therefore be copied earlier in this same run, or the
                        // map lacks the entry.
                        queryVariables.put("property_iid", regeneratedPropIids.get(category).get(oldPropIid));
                    }
                }
                if (tableName.equalsIgnoreCase("DTS_COMPLETE_ROLE_CON") || tableName.equalsIgnoreCase("DTS_DEFINING_ROLE")) {
                    // role iids below the namespace threshold are converted into namespace iids
					String newIid;
                    // Role iids below toIid(namespaceId, 0) are rewritten as toIid(namespaceId,
                    // oldIid), and each rewrite is counted; larger role iids are kept as read.
                    if (sourceResults.getLong("ROLE_IID") < DtsDataUtil.toIid(namespaceId, 0)) {
                        newIid = Long.toString(DtsDataUtil.toIid(namespaceId, sourceResults.getLong("ROLE_IID")));
						AtomicLong al = iidFixStats.get(tableName);
						if (al == null) {
							al = new AtomicLong();
							iidFixStats.put(tableName, al);
						}
						// set or add 1
						al.getAndIncrement();
                    } else {
						newIid = Long.toString(sourceResults.getLong("ROLE_IID"));
					}
                    queryVariables.put("role_iid", newIid);
                    // This changes the Field object held by the query store, so role_iid is read
                    // from queryVariables for this row and for every later use of these import
                    // fields.
                    for(MigrationQueryStore.Field x:queryStore.getImportFields(tableName))
                        if(x.value.equalsIgnoreCase("role_iid")
                                ) {
                            x.source="variable";
                            break;
                        }
                }
                // Any failure on a row logs that row's columns and is rethrown as
                // RuntimeException, stopping the table. Rows inserted before it remain, because
                // migrateNamespaces runs the copy in autocommit.
                try {
                    assignStatementVariables(queryStore.getImportFields(tableName), 
                            importStatement, queryVariables, sourceResults, tableName);
                    //execute import statement
                    importStatement.execute();
                } catch (Exception e) {
                    Categories.app().error("Failure on row  "+recCount+" - read data:");
                    try {
                        for (int i = 1; i <= sourceResults.getMetaData().getColumnCount(); i++) {
                            Categories.app().error(sourceResults.getMetaData().getColumnName(i) + " : " + sourceResults.getObject(i));
                        }
                    } catch (Exception e2) {
                        Categories.app().error("Secondary failure trying to print debug data", e2);
                    }
                    throw new RuntimeException(e);
                }
            }
            
            } finally {
                //close
                sourceResults.close();
                exportStatement.close();
                importStatement.close();
            }
            runPanel.writeMessage("" + recCount + " rows migrated");
            
            //populate archive table on target
            if (queryStore.populateArchive(tableName)) {
                // The archive copy runs only after all rows are in. An empty query text or a
                // missing field list is raised as SQLException.
                String archiveSQL = queryStore.getQuery(tableName,"populate_archive",targetDbType);
                if (archiveSQL.equals("")) throw new SQLException("populate_archive query not found for table "+tableName);
                if (queryStore.getArchiveFields(tableName) == null) throw new SQLException("populate_archive query fields not found for table "+tableName);
                PreparedStatement archiveStatement = targetConn.prepareStatement(archiveSQL);
                assignStatementVariables(queryStore.getArchiveFields(tableName), archiveStatement, queryVariables);
                archiveStatement.execute();
                archiveStatement.close();
                runPanel.writeMessage("archive table populated");
            }
        }
    }
    
    /**
     * Call this to migrate the specified subsets from source db to target db.
     * @param sourceConn
     * @param targetConn
     * @param sourceDbType - String
     * @param targetDbType - String
     * @param subsetNames - String[]
     * @param runPanel - MessageWriterForDtsMigrators - Output
     * @return
     * @throws SQLException
     */
    public static boolean migrateSubsets(Connection sourceConn, Connection targetConn, 
            String sourceDbType, String targetDbType, String subsetNames[], 
            MessageWriterForDtsMigrators runPanel, Status status, List<NamespaceDvoForMigrationWizard> versionMappings,
            boolean buildSubsetsWhenDone, DtsServiceClient dtsServiceClient) throws SQLException, Exception {
        LoggerForListeners.get().debug("Migrating subsets using versions: ");
        for (NamespaceDvoForMigrationWizard dvo : versionMappings) {
            LoggerForListeners.get().debug("  "+dvo.getNamespaceName()+": "+dvo.getVersionName());
        }
        
        boolean errorsFound = false;
        MigrationQueryStore queryStore = MigrationQueryStore.getInstance();
        PreparedStatement pstmt = null;

        //populate query variables
        HashMap<String, String> queryVariables = new HashMap<String, String>();

        //assign the default authority to subsets
        int defaultAuthorityId = findAuthorityIdByDesc(targetConn, targetDbType, DEFAULT_SUBSET_AUTHORITY);
        // The default authority is written before autocommit is turned off, so it commits under
        // the connection's earlier setting.
        if (defaultAuthorityId == 0) {
            defaultAuthorityId = createNewLocalAuthority(targetConn, targetDbType, DEFAULT_SUBSET_AUTHORITY);
        }

        //begin transaction and prepare to execute db queries (rollback if failure)
        targetConn.setAutoCommit(false);
        // Each subset is its own transaction. A failure rolls back only that subset, and the
        // commit after the finally block runs for successes and failures alike.
        for (String subsetName : subsetNames) {
            try {
                //retreive subset data from the source db
                Subset subset = getSourceSubset(sourceConn, sourceDbType, subsetName, versionMappings);
                
                runPanel.writeMessage("Migrating Subset "+subsetName+"...");
                
                Timestamp now = new Timestamp((new Date()).getTime());
                // The same map is reused for every subset and cleared first so nothing carries
                // over.
                queryVariables.clear();
                queryVariables.put("subset_name", subsetName);
                queryVariables.put("action_insert", ACTION_INSERT);
                queryVariables.put("authority_id", Integer.toString(defaultAuthorityId));
                queryVariables.put("revision_in", now.toString());

                // A name already present in the target skips the subset without counting as an
                // error.
                if (checkSubsetNameExists(targetConn, targetDbType, subsetName)) {
                    runPanel.writeMessage("Migration of subset '"+subsetName+"' skipped; a subset with that name already exists in target database.");
                }
                else {
                    runPanel.writeMessage("...getting new local id...");
                    
                    //create new local id for migrated subset
                    int subsetId = getNewLocalId(targetConn, targetDbType, "dts_subset", "subset_id");
                    // The new id is the lowest free local id at or above
                    // LOCAL_CONTENT_ID_THRESHOLD.
                    queryVariables.put("subset_id", Integer.toString(subsetId));
                        
                    queryVariables.put("description", subset.description);
                    queryVariables.put("namespace_id", Integer.toString(subset.namespace.getId()));
                    
                    String subsetExpression = MigrationSubsetUtil.buildDts4ExpressionXML(targetConn, sourceConn, 
                            targetDbType, subset.expression, runPanel, status, versionMappings);
                    
                    queryVariables.put("subset_expression", subsetExpression);
                    
                    //create subset
                    runPanel.writeMessage("...writing DTS_SUBSET record...");
                    pstmt = targetConn.prepareStatement(queryStore.getImportQuery("dts_subset"));
                    assignStatementVariables(queryStore.getImportFields("dts_subset"), pstmt, queryVariables);
                    pstmt.execute();
                    pstmt.close();
                    
                    //create revision
                    runPanel.writeMessage("...creating Subset Revision...");
                    // The revision, reference and expression rows are all bound from the same
                    // variables, sharing subset_id and revision_in.
                    createSubsetRevision(targetConn, targetDbType, queryVariables);
                    runPanel.writeMessage("...created Subset Revision '"+queryVariables.get("revision_in")+"'");
                    
                    //create reference
                    runPanel.writeMessage("...writing DTS_SUBSET_REF record...");
                    pstmt = targetConn.prepareStatement(queryStore.getImportQuery("dts_subset_ref"));
                    assignStatementVariables(queryStore.getImportFields("dts_subset_ref"), pstmt, queryVariables);
                    pstmt.execute();
                    pstmt.close();
                    
                    //create expression                
                    runPanel.writeMessage("...writing DTS_SUBSET_EXPR record...");
                    pstmt = targetConn.prepareStatement(queryStore.getImportQuery("dts_subset_expression"));
                    assignStatementVariables(queryStore.getImportFields("dts_subset_expression"), pstmt, queryVariables);
                    pstmt.execute();
                    pstmt.close();
                    
                    runPanel.writeMessage("...Subset "+subsetName+" migration complete.");
                }
            } catch (Exception e) {
                e.printStackTrace();

                targetConn.rollback();
                
                runPanel.writeMessage("Error migrating subset '"+subsetName+"': "+e.getMessage());
                Categories.app().error("Error migrating subset '"+subsetName+"': ");
                logError(e);
                errorsFound = true;
            } finally {
                // pstmt may already be closed on the normal path; closing a closed JDBC statement
                // has no effect.
                if (pstmt != null) pstmt.close();
            }
            targetConn.commit();
        }
        
        // build subsets if requested
        if(buildSubsetsWhenDone) {
            // The build runs after all subsets, including when some failed, and its failures do
            // not change errorsFound.
            SubsetMigrationBuildSubsetsAfterMigration builder = new SubsetMigrationBuildSubsetsAfterMigration();
            runPanel.writeMessage("\nBUILDING SUBSETS...");
            
            builder.buildSubsets(dtsServiceClient, subsetNames);
            runPanel.writeMessage("DONE BUILDING SUBSETS");
            runPanel.writeMessage("SUCCESSFULLY BUILT SUBSETS: ");
            for (String str : builder.getSuccess()) {
                runPanel.writeMessage("  " + str);
            }
            
            if (builder.getFails().size() > 0) {
                runPanel.writeMessage("SUBSETS THAT FAILED TO BUILD: ");
                runPanel.writeMessage("FAILED:  " + builder.getFails().size());
                for (String str : builder.getFails()) {
                    runPanel.writeMessage("  " + str);
                }
            }

            runPanel.writeMessage("DONE BUILDING SUBSETS");
            runPanel.writeMessage("Subsets attempted: " + builder.getSubsetNames().length);
            runPanel.writeMessage("  SUCCESS: " + builder.getSuccess().size());
            runPanel.writeMessage("  FAILED:  " + builder.getFails().size());

        }
        
        return errorsFound;
    }

	/*
	 * QUERY VARIABLE METHODS
	 */
    
    /**
     * Assign values to the supplied PreparedStatement
     * @param fields - ArrayList<Field> of fields to be set
     * @param ps - PreparedStatement
     * @param queryVariables - HashMap of variable name/value pairs for lookup
     * @throws SQLException
     */
    private static void assignStatementVariables(ArrayList<MigrationQueryStore.Field> fields, PreparedStatement ps, HashMap<String, String> queryVariables) throws SQLException {
        assignStatementVariables(fields, ps, queryVariables, null);
    }
    
    /**
     * Assign values to the  supplied PreparedStatement
     * @param fields - ArrayList<Field> of fields to be set
     * @param ps - PreparedStatement
     * @param queryVariables - HashMap of variable name/value pairs for lookup
     * @param rs - ResultSet used to obtain fields values if doing table-to-table migration
     * @throws SQLException
     */
    private static void assignStatementVariables(ArrayList<MigrationQueryStore.Field> fields, PreparedStatement ps, HashMap<String, String> queryVariables, ResultSet rs) throws SQLException {
        assignStatementVariables(fields, ps, queryVariables, rs, "");
    }

    /**
     * Binds the fields in list order to parameters 1..n. Each field is a constant, a named query
     * variable, or a column of rs; column fields need a non-null rs. A null or empty field list
     * binds nothing.
     */
    private static void assignStatementVariables(ArrayList<MigrationQueryStore.Field> fields, PreparedStatement ps, HashMap<String, String> queryVariables, ResultSet rs, String tableName) throws SQLException {
        if (fields!=null&&fields.size() > 0) {
            InputStream is;
    
            for (int fieldIdx = 0; fieldIdx < fields.size(); fieldIdx++) {
                MigrationQueryStore.Field field = fields.get(fieldIdx);
                if (field.isString()) {
                    // A string longer than a positive field.size is cut, e.g. size 10 keeps the
                    // first 10 of 14 characters. A size of 0 or less means no limit.
                    String value = "";
                    //get string value
                    if (field.isVariable()) value = queryVariables.get(field.value);
                    else if (field.isField()) value = rs.getString(field.value);
                    else value = field.value;

                    //truncate, if necessary
                    if (field.size > 0 && value != null && value.length() > field.size) value = value.substring(0, field.size);
                    
                    //assign
                    if ((field.isField()) && (rs.wasNull())) ps.setNull(fieldIdx+1, Types.NUMERIC);
                    else ps.setString(fieldIdx+1, value);
                }
                else if (field.isNumber()) {
                    // Variables and constants go through Long.parseLong, so a missing variable or
                    // non-numeric text throws.
                    long value = 0;
                    //get numeric value
                    if (field.isVariable()) value = Long.parseLong(queryVariables.get(field.value));
                    else if (field.isField()) value = rs.getLong(field.value);
                    else value = Long.parseLong(field.value);
                    
                    //assign
                    if ((field.isField()) && (rs.wasNull())) ps.setNull(fieldIdx+1, Types.NUMERIC);
                    else {
						// if source has gid of x, and target database has GID x as a different value, for any of those from_, to_, or gid fields, we got trouble.
						if(remappedGIDs.size()>0 && (field.name.toLowerCase().equals("to_concept_gid") || field.name.toLowerCase().equals("concept_gid") || field.name.toLowerCase().equals("value_concept_gid") || field.name.toLowerCase().equals("superconcept_gid"))	
								) {
							// Only these four concept gid columns are translated, and only while
							// the gid map is non-empty. A gid absent from the map is kept, and
							// each translated value is counted under "table.field".
							if (remappedGIDs.containsKey(value)) { 
								value = remappedGIDs.get(value);
								AtomicLong al = remapStats.get(tableName+"."+field.name);
								if (al==null) {
									al=new AtomicLong();
									remapStats.put(tableName+"."+field.name,al);
								}
								// set or add 1
								al.getAndIncrement();
							}

						}
                        ps.setLong(fieldIdx+1, value);
                    }
                }
                else if (field.isTimestamp()) {
                    // Text values must be in the Timestamp.valueOf form yyyy-mm-dd hh:mm:ss[.f]. A
                    // NULL column binds SQL NULL.
                    Timestamp value = null;
                    //get timestamp value
                    if (field.isVariable()) value = Timestamp.valueOf(queryVariables.get(field.value));
                    else if (field.isField()) value = rs.getTimestamp(field.value);
                    else value = Timestamp.valueOf(field.value);
                    
                    //assign
                    if (value == null) ps.setNull(fieldIdx+1, Types.TIMESTAMP);
                    else ps.setTimestamp(fieldIdx+1, value);
                }
                else if (field.isBlob()) {
                    // Text from variables and constants is turned into bytes with the platform
                    // default charset. An empty constant binds NULL.
                    if (field.isVariable()) {
                        is = new ByteArrayInputStream(queryVariables.get(field.value).getBytes());
                        ps.setBlob(fieldIdx + 1, is);
                    }
                    else if (field.isField()) ps.setBlob(fieldIdx + 1, rs.getBinaryStream(field.value));
                    else {
						if (field.value.equals("")) ps.setNull(fieldIdx+1,Types.BLOB);
						else {
							is = new ByteArrayInputStream(field.value.getBytes());
							ps.setBlob(fieldIdx + 1, is);
						}
					}
                }
            }
        }
    }
    
	/**
	 * 
	 * Removes pre-existing records for an in-progress import
	 * @throws SQLException
	 */
	private static void deleteExistingRows(Connection conn, String dbType, int namespaceId, String tableName) throws SQLException {
		//use PreparedStatement
		String sql = "";
		// dts_namespace is keyed by id; every other table by namespace_id.
		if (tableName.equalsIgnoreCase("dts_namespace")) {
			sql = "DELETE FROM "+tableName+" WHERE id = ?";
		}
		else {
			sql = "DELETE FROM "+tableName+" WHERE namespace_id = ?";
		}
		
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setInt(1, namespaceId);
		ps.execute();
		ps.close();
	}


	/*
	 * METHODS THAT QUERY AGAINST TARGET DB
	 */
	
	/**
	 * Creates the necessary dts_user_role_type record for the specified namespace in the target db.
	 * @param conn 
	 * @param dbType - String
	 * @param namespaceName - String
	 * @return String containing status as to whether record was created or already existed.
	 * @throws SQLException
	 */
	private static String createUserRoleType(Connection conn, String dbType, String namespaceName) throws SQLException {
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("user_role",makeUserRoleName(namespaceName));
		params.put("description",makeUserRoleName(namespaceName));
		
		return createItemIfNotExist(conn, dbType, "dts_user_role_type", "find_by_user_role", params);
	}
	
	/**
	 * Creates the necessary dts_namespace_permission record for the specified namespace in the target db.
	 * @param conn 
	 * @param dbType - String
	 * @param namespaceName - String
	 * @return String containing status as to whether record was created or already existed
	 * @throws SQLException
	 */
	private static String createNamespacePermission(Connection conn, String dbType, String namespaceName, int namespaceId) throws SQLException {
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("user_role",makeUserRoleName(namespaceName));   
		params.put("namespace_id", Integer.toString(namespaceId));
		params.put("permission", PERMISSION_WRITE);
		
		return createItemIfNotExist(conn, dbType, "dts_namespace_permission", "find", params);
	}
	
	/**
	 * Creates the dts_user record, if necessary, for the specified username in the target db.
	 * @param conn 
	 * @param dbType - String
	 * @param username - String
	 * @return String containing status as to whether record was created or already existed
	 * @throws SQLException
	 */
	private static String createUser(Connection conn, String dbType, String username) throws SQLException {
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("username",username);
		
		return createItemIfNotExist(conn, dbType, "dts_user", "find_by_username", params);
	}
	
	/**
	 * Creates the dts_user_role records, if necessary, for the specified userName and namespace in the target db.
	 * @param conn 
	 * @param dbType - String
	 * @param username - String
	 * @param namespaceName - String
	 * @return
	 * @throws SQLException
	 */
	private static String createUserRole(Connection conn, String dbType, String username, String namespaceName) throws SQLException {
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("user_role",makeUserRoleName(namespaceName));
		params.put("username",username);
		
		return createItemIfNotExist(conn, dbType, "dts_user_role", "find", params);
	}

	/**
	 * "Finds" the item in the specified table using the named find query and param values, and creates it if
	 * not already existing.
	 * @param conn 
	 * @param dbType - String
	 * @param tableName - String
	 * @param findQueryName - String
	 * @param params - HashMap of String/String
	 * @return String with result of call.
	 * @throws SQLException
	 */
	private static String createItemIfNotExist(Connection conn, String dbType, String tableName, String findQueryName, HashMap<String,String> params) throws SQLException {
		// The find query is bound with the table's export fields and the insert with its import
		// fields, both from params. The result is "already exists" or "created".
		String msg = "";
		MigrationQueryStore queryStore = MigrationQueryStore.getInstance();
		
		//check for existing item in target
		PreparedStatement ps = conn.prepareStatement(queryStore.getQuery(tableName, findQueryName, dbType));
		assignStatementVariables(queryStore.getExportFields(tableName), ps, params);
		ResultSet rs = ps.executeQuery();
		if (rs.next()) msg = "already exists";
		else { 
			//not in target
			ps.close();
			ps = conn.prepareStatement(queryStore.getImportQuery(tableName));
			assignStatementVariables(queryStore.getImportFields(tableName), ps, params);
			ps.execute();
			msg = "created";
		}
        //close
		rs.close();
		ps.close();
		
		return msg;
	}
	
	
	/**
	 * Computes and returns the name of the user role for the dts_user_role_type/dts_user_role tables.
	 * @param namespaceName - String
	 * @return
	 */
	private static String makeUserRoleName(String namespaceName) {
		// For example, a namespace named "ABC" gets the role "WRITE-ABC".
		return USER_ROLE_PREFIX+namespaceName;
	}
	
	/**
	 * Looks up dts_authority record with the supplied description and returns Id.
	 * @param conn 
	 * @param dbType - String
	 * @param authorityDesc - String
	 * @return int identifying Authority if found, 0 otherwise
	 * @throws SQLException
	 */
	private static int findAuthorityIdByDesc(Connection conn, String dbType, String authorityDesc) throws SQLException {
        // Takes the first matching row; callers treat 0 as not found.
        int authorityId = 0;
        
        PreparedStatement ps = conn.prepareStatement(MigrationQueryStore.getInstance().getQuery(
                "dts_authority", "find_authority_by_desc", dbType));
        ps.setString(1, authorityDesc);
        ResultSet rs = ps.executeQuery();
        if (rs.next()) authorityId = rs.getInt("id");
        rs.close();
        ps.close();
        
        return authorityId;
	}
	
    /**
     * Checks if namespace with the supplied Name exists in the target db.
     * @param conn Connection to target db
     * @param dbType String
     * @param namespaceName String
     * @return boolean
     * @throws SQLException
     */
    private static boolean checkNamespaceNameExists(Connection conn, String dbType, String namespaceName) throws SQLException {
        String query = MigrationQueryStore.getInstance().getQuery("dts_namespace", "get_namespace_by_name", dbType);
        PreparedStatement pstmt = conn.prepareStatement(query);
        pstmt.setString(1, namespaceName);
        ResultSet rs = pstmt.executeQuery();
        boolean rval = (rs.next());
        rs.close();
        pstmt.close();
        return rval;
    }

    private static boolean checkNamespaceIdExists(Connection conn, String dbType, int namespaceId) throws SQLException {
        String query = MigrationQueryStore.getInstance().getQuery("dts_namespace", "get_namespace_by_id", dbType);
        PreparedStatement pstmt = conn.prepareStatement(query);
        pstmt.setInt(1, namespaceId);
        ResultSet rs = pstmt.executeQuery();
        boolean rval = (rs.next());
        rs.close();
        pstmt.close();
        return rval;
    }

    /**
     * Checks if namespace with the supplied Code exists in the target db.
     * @param conn Connection to target db
     * @param dbType String
     * @param code String
     * @return boolean
     * @throws SQLException
     */
    private static boolean checkNamespaceCodeExists(Connection conn, String dbType, String code) throws SQLException {
        String query = MigrationQueryStore.getInstance().getQuery("dts_namespace", "get_namespace_by_code", dbType);
        PreparedStatement pstmt = conn.prepareStatement(query);
        pstmt.setString(1, code);
        ResultSet rs = pstmt.executeQuery();
        boolean rval = (rs.next());
        rs.close();
        pstmt.close();
        return rval;
    }
   
    /**
     * Checks if subset with the supplied Name exists in the target db.
     * @param conn Connection to target db
     * @param dbType String
     * @param subsetName String
     * @return boolean
     * @throws SQLException
     */
    private static boolean checkSubsetNameExists(Connection conn, String dbType, String subsetName) throws SQLException {
        String query = MigrationQueryStore.getInstance().getQuery("dts_subset", "find_by_name", dbType);
        PreparedStatement pstmt = conn.prepareStatement(query);
        pstmt.setString(1, subsetName);
        ResultSet rs = pstmt.executeQuery();
        boolean rval = (rs.next());
        rs.close();
        pstmt.close();
        return rval;
    }
    
	/**
	 * Looks up dts_namespace_authority record using the supplied namespaceId to obtain description
	 * @param conn 
	 * @param dbType - String
	 * @param namespaceId - int 
	 * @return String describing the Authority for this namespace
	 * @throws SQLException
	 */
	private static String getNamespaceAuthorityDesc(Connection conn, String dbType, int namespaceId) throws SQLException {
        // Returns "" when no row is found, which migrateNamespaces treats as missing authority.
        String authorityDesc = "";
        PreparedStatement ps = conn.prepareStatement(MigrationQueryStore.getInstance().getQuery(
                "dts_namespace", "get_namespace_authority", dbType));
        ps.setInt(1, namespaceId);
        ResultSet rs = ps.executeQuery();
        if (rs.next()) authorityDesc = rs.getString("authority_desc");
        rs.close();
        ps.close();
        
        return authorityDesc;
	}
	
	/**
	 * Creates new dts_authority record with the supplied description and gets new local id.  This is
	 * intended to be executed within the existing transaction as we do not want this to be committed separately
	 * in case something goes wrong in that method.
	 * @param conn 
	 * @param dbType - String
	 * @param authorityDesc - String
	 * @return int
	 * @throws SQLException
	 */
	private static int createNewLocalAuthority(Connection conn, String dbType, String authorityDesc) throws SQLException {
		// Runs on the caller's connection without committing, so it belongs to whatever
		// transaction is open.
		int authorityId = getNewLocalId(conn, dbType, "dts_authority", "id");
		PreparedStatement ps = conn.prepareStatement(MigrationQueryStore.getInstance().getQuery(
				"dts_authority", "create", dbType));
		ps.setInt(1, authorityId);
		ps.setString(2, authorityDesc);
		ps.execute();
		ps.close();
		
		return authorityId;
	}
	
	/**
	 * Returns the lowest unused local Id (at or above LOCAL_CONTENT_ID_THRESHOLD) for the given table and columnName.
	 * @param conn 
	 * @param dbType - String
	 * @param tableName - String
	 * @param columnName - String
	 * @return int
	 * @throws SQLException
	 */
	private static int getNewLocalId(Connection conn, String dbType, String tableName, String columnName) throws SQLException {
		// The ids are read in ascending order and the scan stops at the first gap. For example,
		// with T, T+1 and T+3 present it returns T+2, where T is LOCAL_CONTENT_ID_THRESHOLD; with
		// none present it returns T.
		int newId = DtsConstants.LOCAL_CONTENT_ID_THRESHOLD;
		int currentId = 0;
	
		//get all IDs from tableName with "LOCAL_CONTENT_ID_THRESHOLD and higher"
		String sql="SELECT "+columnName+" FROM "+tableName+" WHERE "+columnName+" >= "+DtsConstants.LOCAL_CONTENT_ID_THRESHOLD+" ORDER BY "+columnName;
		PreparedStatement ps = conn.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();
		
		while(rs.next()) {
			currentId = rs.getInt(columnName);
			
			//if match with newId, increment newId and continue
			if(newId == currentId) {
				newId++;
				continue;
			}
			//else, exit
			else if(newId < currentId) break;
			//else, this a problem...just continue...shouldn't be possible for local namespaces
		}
		rs.close();
		ps.close();
		
		return newId;
	}
	
	/**
	 * Returns the last dts_revision recorded by the migration wizard for the namespace
	 * @param conn 
	 * @param dbType - String
	 * @param namespaceId - int
	 * @return String revision_in, or null if none found
	 * @throws SQLException
	 */
	private static String getLastMigratedRevision(Connection conn, String dbType, int namespaceId) throws SQLException {
	    // Returns null when no revision is recorded under IMPORT_NAME for the namespace.
	    String revision = null;
	    String sql = MigrationQueryStore.getInstance().getQuery(
                "dts_revision", "get_last_migrated_revision", dbType);
	    PreparedStatement ps = conn.prepareStatement(sql);
	    ps.setInt(1,namespaceId);
	    ps.setString(2,IMPORT_NAME);
	    ResultSet rs = ps.executeQuery();
	    if (rs.next()) revision = rs.getTimestamp(1).toString();
	    rs.close();
	    ps.close();
        return revision;
	}

	/**
	 * Creates new dts_revision record for migration operation
	 * @param conn 
	 * @param dbType - String
	 * @param queryVariables - HashMap of String/String
	 * @throws SQLException
	 */
	private static void createRevision(Connection conn, String dbType, HashMap<String,String> queryVariables) throws SQLException {
	    PreparedStatement ps = conn.prepareStatement(MigrationQueryStore.getInstance().getImportQuery("dts_revision"));
	    ArrayList<MigrationQueryStore.Field> fields = MigrationQueryStore.getInstance().getImportFields("dts_revision");
	    assignStatementVariables(fields, ps, queryVariables);
	    ps.execute();
	    ps.close();
	}

    /**
     * Creates new dts_subset_revision record for migration operation
     * @param conn 
     * @param dbType - String
     * @param queryVariables - HashMap of String/String
     * @throws SQLException
     */
    private static void createSubsetRevision(Connection conn, String dbType, HashMap<String,String> queryVariables) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(MigrationQueryStore.getInstance().getImportQuery("dts_subset_revision"));
        ArrayList<MigrationQueryStore.Field> fields = MigrationQueryStore.getInstance().getImportFields("dts_subset_revision");
        assignStatementVariables(fields, ps, queryVariables);
        ps.execute();
        ps.close();
    }
    
	
	/*
	 * METHODS THAT QUERY AGAINST SOURCE DB
	 */
	
	private static Collection<NamespacePermissions> getNamespacePermissions(Connection conn, String dbType) throws SQLException {
		// Rows are grouped by namespace name, keeping the id of the first row seen for that name.
		// The returned order follows the HashMap, not the query.
		HashMap<String, NamespacePermissions> nsPerms = new HashMap<String, NamespacePermissions>();
		PreparedStatement ps = conn.prepareStatement(MigrationQueryStore.getInstance().getQuery("permission", "export", dbType));
		
		ResultSet rs = ps.executeQuery();
		String namespaceName;
		int namespaceId;
		String userName;
		while (rs.next()) {
			namespaceName = rs.getString("name");
			namespaceId = rs.getInt("namespace_id");
			userName = rs.getString("user_name");
			if (!nsPerms.containsKey(namespaceName)) {
				NamespacePermissions nsPerm = new NamespacePermissions(namespaceName,namespaceId);
				nsPerms.put(namespaceName, nsPerm);
			}
			nsPerms.get(namespaceName).addUser(userName);
		}
		rs.close();
		ps.close();
		return nsPerms.values();
	}

	/**
	 * Returns the content version of the namespace, using the mapped version if one is supplied.
	 * 
	 * @param conn - Connection
	 * @param dbType - String
	 * @param namespaceId - int
	 * @param versionMappings - List of namespace version mappings, may be null
	 * @return
	 * @throws SQLException
	 */
    public static ContentVersion getVersion(Connection conn, String dbType, int namespaceId,
            List<NamespaceDvoForMigrationWizard> versionMappings) throws SQLException {
        
        // With a mapping for this namespace, the mapped version id is read from dts_version;
        // otherwise the store's version query is used. Returns null when nothing matches.
        ContentVersion contentVersion = null;

        NamespaceDvoForMigrationWizard namespaceDvo = findNamespace(namespaceId, versionMappings);
        String sqlString = null;
        PreparedStatement ps = null;
        if (namespaceDvo == null) {
            sqlString = MigrationQueryStore.getInstance().getQuery(
                    "dts_namespace", "get_namespace_version", dbType);
            ps = conn.prepareStatement(sqlString);
            ps.setInt(1, namespaceId);
        } else {
            sqlString = "select * from dts_version where namespace_id = ? and id = ?";
            ps = conn.prepareStatement(sqlString);
            ps.setInt(1, namespaceId);
            ps.setInt(2, namespaceDvo.getMapToVersion().getId());
        }

        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            contentVersion =  new ContentVersion(rs.getString("name"), rs.getInt("id"), "", namespaceId, rs.getTimestamp("release_date"));
        }
        rs.close();
        ps.close();
        return contentVersion;
    }

    /**
     * Returns the first mapping for the namespace id, or null for a null list or no match.
     */
    private static NamespaceDvoForMigrationWizard findNamespace(int namespaceId,
            List<NamespaceDvoForMigrationWizard> list) {
        if (list == null) {
            return null;
        }

        for (NamespaceDvoForMigrationWizard dvo : list) {
            if (namespaceId == dvo.getNamespaceId()) {
                return dvo;
            }
        }
        return null;
    }

    public static DTSConcept getConcept(Connection conn, String dbType, int namespaceId, String conceptName) throws SQLException {
        DTSConcept concept = null;
        String sqlString = MigrationQueryStore.getInstance().getQuery("dts_concept", "find_by_name", dbType);
        PreparedStatement ps = conn.prepareStatement(sqlString);
        ps.setString(1, conceptName);
        ps.setInt(2, namespaceId);
        
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            concept = new DTSConcept(rs.getString("name"), rs.getInt("id"), rs.getString("code"), namespaceId);
        }
        rs.close();
        ps.close();
        return concept;
    }

    /**
     * For finding a concept code from the schema 3 namespaceId and conceptId.
     *
     * @param srcConn - Connection 
     * @param conceptId - int
     * @param namespaceId  - int
     * @return
     */
    public static String getConceptCodeFromConceptId(Connection srcConn, int conceptId, int namespaceId) {

    	// Returns null when no concept matches. SQL failures are rethrown unchecked.
    	String rtn = null;
    	ResultSet rs = null;
        PreparedStatement st = null;


	String sqlString = "";
       try {

    	    sqlString = sqlString + "select code \n";
    	    sqlString = sqlString + "from dts_concept \n";
    	    // "1 = 1" lets every real filter start with "and".
    	    sqlString = sqlString + "where 1 = 1 \n";
    	    sqlString = sqlString + "and namespace_id = ? \n";//1
    	    sqlString = sqlString + "and id = ? \n";//2

            st = srcConn.prepareStatement(sqlString);
            st.setInt(1, namespaceId);
            st.setInt(2, conceptId);
            
            rs = st.executeQuery();
            if (rs.next()) {
        	rtn = rs.getString("code");

            }


        } catch (Exception exp) {		
            throw new RuntimeException(exp);
	} finally {
            try {
		if (rs != null) { 
            	    rs.close(); 
		}
            } catch (Exception exp) { 
		throw new RuntimeException(exp);
	    } finally {
		try {
		    if (st != null) { 
			st.close(); 
		    }
	    	} catch (Exception exp) { 
		    throw new RuntimeException(exp);
		}
	    }
	}

	return rtn;
    }

    /**
     * For Mapping Based Subset transforms we want to find the 4.0 namespace
     * And concept associated with the 3.4 data.  We have the namespace from
     * the namespace mapping and we look up the conceptId by code in the target
     * schema.
     *
     * @param conn - Connection 
     * @param namespaceId - int
     * @param conceptCode - String
     * @return
     */
    public static DTSConcept getConceptByNamespaceIdAndConceptCode(Connection conn, int namespaceId, String conceptCode) {

        DTSConcept rtn = null;
    	ResultSet rs = null;
        PreparedStatement st = null;


	String sqlString = "";
    
        try {

    	    sqlString = sqlString + "select name, id, code \n";
    	    sqlString = sqlString + "from dts_concept \n";
    	    sqlString = sqlString + "where 1 = 1 \n";
    	    sqlString = sqlString + "and namespace_id = ? \n";//1
    	    sqlString = sqlString + "and code = ? \n";//2

            st = conn.prepareStatement(sqlString);
            st.setInt(1, namespaceId);
            st.setString(2, conceptCode);
            
            rs = st.executeQuery();
            if (rs.next()) {
        	rtn = new DTSConcept(rs.getString("name"), rs.getInt("id"), rs.getString("code"), namespaceId);

            }


        } catch (Exception exp) {		
            throw new RuntimeException(exp);
	} finally {
            try {
		if (rs != null) { 
            	    rs.close(); 
		}
            } catch (Exception exp) { 
		throw new RuntimeException(exp);
	    } finally {
		try {
		    if (st != null) { 
			st.close(); 
		    }
	    	} catch (Exception exp) { 
		    throw new RuntimeException(exp);
		}
	    }
	}

	return rtn;
    }

    public static DTSPropertyType getPropertyTypeByName(Connection conn, String dbType, int namespaceId, String typeName) throws SQLException {
        DTSPropertyType type = null;
        PreparedStatement ps = conn.prepareStatement(MigrationQueryStore.getInstance().getQuery(
                "dts_property_type", "get_property_type_by_name", dbType));
        ps.setInt(1, namespaceId);
        ps.setString(2, typeName);
        
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            type = new DTSPropertyType();
            type.setId(rs.getInt("id"));
            type.setName(rs.getString("name"));
            type.setContentId(namespaceId);
        }
        rs.close();
        ps.close();
        return type;
    }

    public static AssociationType getAssociationTypeByName(Connection conn, String dbType, int namespaceId, String typeName) throws SQLException {
        AssociationType type = null;
        String sqlString = MigrationQueryStore.getInstance().getQuery(
                "dts_association_type", "get_association_type_by_name", dbType);
        PreparedStatement ps = conn.prepareStatement(sqlString);
        ps.setInt(1, namespaceId);
        ps.setString(2, typeName);
        
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            type = new AssociationType();
            type.setId(rs.getInt("id"));
            type.setName(rs.getString("name"));
            type.setNamespaceId(namespaceId);
            type.setInverseName(rs.getString("inverse_name"));
            type.setItemsConnected(ItemsConnected.getForSymbol(rs.getString("connects")));
        }
        rs.close();
        ps.close();
        return type;
    }

    public static Namespace getNamespace(Connection conn, String dbType, int namespaceId) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(MigrationQueryStore.getInstance().getQuery(
                "dts_namespace", "get_namespace_by_id", dbType));
        ps.setInt(1, namespaceId);
        Namespace namespace = getNamespace(ps);
        ps.close();
        return namespace;
    }

    public static Namespace getNamespace(Connection conn, String dbType, String namespaceName) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(MigrationQueryStore.getInstance().getQuery(
                "dts_namespace", "get_namespace_by_name", dbType));
        ps.setString(1, namespaceName);
        Namespace namespace = getNamespace(ps);
        ps.close();
        // The query store's translated name is tried only when the direct lookup finds nothing,
        // and it goes through this same lookup.
        String newName = null;
        if (namespace == null
                && (newName = MigrationQueryStore.getInstance().getNamespaceTranslation(namespaceName)) != null) {
            namespace = getNamespace(conn, dbType, newName);
        }
        
        return namespace;
    }
    
    /**
     * Leaves ps open for the caller to close. The Namespace carries only name, id and code.
     */
    private static Namespace getNamespace(PreparedStatement ps) throws SQLException {
        Namespace namespace = null;

        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            namespace = new Namespace(rs.getString("name"), rs.getInt("id"), rs.getString("code"), null, null, 0, false, false);
        }
        rs.close();

        return namespace;
    }

    private static ArrayList<NamespaceDependency> getNamespaceDependencies(Connection conn, String dbType, int namespaceId,
            List<NamespaceDvoForMigrationWizard> versionMappings) throws SQLException {
        HashMap<String, NamespaceDependency> dependencies = new HashMap<String, NamespaceDependency>();
        HashMap<String, Integer> tables = new HashMap<String, Integer>();
        // The value is how many namespace id placeholders that table's dependency query has: 1 for
        // dts_namespace, 2 for the others.
        tables.put("dts_namespace", new Integer(1));
        tables.put("dts_concept_association", new Integer(2));
        tables.put("dts_concept_property", new Integer(2));
        tables.put("dts_synonym", new Integer(2));
        
        HashMap<String, String> tableDesc = new HashMap<String, String>();
        tableDesc.put("dts_namespace", "Base Namespace");
        tableDesc.put("dts_concept_association", "Concept Association");
        tableDesc.put("dts_concept_property", "Concept Property");
        tableDesc.put("dts_synonym", "Synonym");
        
        HashMap<String, Namespace> namespaces = new HashMap<String, Namespace>();

        MigrationQueryStore queryStore = MigrationQueryStore.getInstance();
        for (String table : tables.keySet()) {
            String sql = queryStore.getQuery(table, "get_namespace_dependencies", dbType);
            PreparedStatement ps = conn.prepareStatement(sql);
            
            for (int i=1; i<=tables.get(table).intValue(); i++) {
                ps.setInt(i, namespaceId);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                int depNamespaceId = rs.getInt(1);
                String sDepNamespaceId = Integer.toString(depNamespaceId);
                if (!namespaces.containsKey(sDepNamespaceId)) {
                    namespaces.put(sDepNamespaceId, getNamespace(conn, dbType, depNamespaceId));
                    namespaces.get(sDepNamespaceId).setContentVersion(getVersion(conn, dbType, depNamespaceId, versionMappings));
                }
                Namespace namespace = namespaces.get(sDepNamespaceId);
                // One entry per dependency namespace name, collecting each distinct dependency
                // type once.
                if (!dependencies.containsKey(namespace.getName())) {
                    dependencies.put(namespace.getName(), 
                            new NamespaceDependency(namespace.getId(), namespace.getName(), (namespace.getContentVersion() == null ? "" : namespace.getContentVersion().getName())));
                }
                dependencies.get(namespace.getName()).addDependencyType(tableDesc.get(table));
            }
            rs.close();
            ps.close();
        }
        
        return new ArrayList<NamespaceDependency>(dependencies.values());
    }

    public static ArrayList<NamespaceDependency> getMissingDependencies(Connection sourceConn, Connection targetConn, 
            String sourceDbType, String targetDbType, String namespaceName, 
            List<NamespaceDvoForMigrationWizard> versionMappings) throws SQLException {
        Namespace namespace= getNamespace(sourceConn, sourceDbType, namespaceName);
        return getMissingDependencies(sourceConn, targetConn, sourceDbType, targetDbType, 
                namespace.getId(), versionMappings);
    }

    public static ArrayList<NamespaceDependency> getMissingDependencies(Connection sourceConn, Connection targetConn, 
            String sourceDbType, String targetDbType, int namespaceId,
            List<NamespaceDvoForMigrationWizard> versionMappings) throws SQLException {
        ArrayList<NamespaceDependency> missing = new ArrayList<NamespaceDependency>();

        ArrayList<String> checked = new ArrayList<String>();
        ArrayList<NamespaceDependency> dependencies = getNamespaceDependencies(sourceConn, sourceDbType, namespaceId, versionMappings);
        for (NamespaceDependency dependency : dependencies) {
            if (!checked.contains(dependency.namespaceName)) {
                checked.add(dependency.namespaceName);
                
                Boolean found = false;
                Namespace namespace = getNamespace(targetConn, targetDbType, dependency.namespaceId);
                if (namespace!=null) {
                    // A local namespace counts as present whatever its version; standard content
                    // needs an exactly matching version name.
                    if (namespace.getId() >= DtsConstants.LOCAL_CONTENT_ID_THRESHOLD) found = true;
                    else {
                        ContentVersion version = getVersion(targetConn, targetDbType, namespace.getId(), versionMappings);
                        if (version != null && version.getName().equals(dependency.namespaceVersion)) found = true;
                    }
                }

                if (!found) missing.add(dependency);
            }
        }
        return missing;
    }

    public static Subset getSourceSubset(Connection conn, String dbType, String subsetName,
            List<NamespaceDvoForMigrationWizard> versionMappings) throws SQLException {
        Subset subset = null;
        
        HashMap<String, String> queryVariables = new HashMap<String, String>();
        queryVariables.put("subset_name", subsetName);
        
        MigrationQueryStore queryStore = MigrationQueryStore.getInstance();
        String sqlString = queryStore.getQuery("dts_subset", "export", dbType);
        PreparedStatement ps = conn.prepareStatement(sqlString);
        assignStatementVariables(queryStore.getExportFields("dts_subset"), ps, queryVariables);
        
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            subset = new Subset();
            subset.name = subsetName;
            subset.description = rs.getString("description");

            // Oracle returns the expression as text. Other types return a blob that is read whole
            // and decoded with the platform default charset.
            if (dbType.equalsIgnoreCase(SQL.ORACLE)) {
                subset.expression = rs.getString("subset_expression");
            }
            else {
                Blob blob = rs.getBlob("subset_expression");
                byte[] bdata = blob.getBytes(1, (int) blob.length());
                String s = new String(bdata);
                subset.expression = s;
            }

            subset.namespace = getNamespace(conn, dbType, rs.getString("namespace_name"));
            // Only standard content gets its version attached. The method returns null when the
            // source has no subset of that name.
            if (subset.namespace.getId() < DtsConstants.LOCAL_CONTENT_ID_THRESHOLD) subset.namespace.setContentVersion(getVersion(conn, dbType, subset.namespace.getId(), versionMappings));
        }
        rs.close();
        ps.close();
        return subset;
    }

    public static HashMap<String, Namespace> getMissingSubsetDependencies(Connection sourceConn, Connection targetConn, 
            String sourceDbType, String targetDbType, 
            String subsetNames[],            
List<NamespaceDvoForMigrationWizard> versionMappings) throws SQLException {
        // Keyed by subset name. Only the presence of the namespace id in the target is checked,
        // not its version.
        HashMap<String, Namespace> missing = new HashMap<String, Namespace>();

        for (String subsetName : subsetNames) {
            boolean found = false;
            Subset subset = getSourceSubset(sourceConn, sourceDbType, subsetName, versionMappings);
            Namespace namespace = getNamespace(targetConn, targetDbType, subset.namespace.getId());
            if (namespace!=null) found = true;
            if (!found) missing.put(subsetName, subset.namespace);
        }
        return missing;
    }

    private static ImportStatus getImportStatus(Connection conn, String dbType, int namespaceId) throws SQLException {
        ImportStatus status = null;
        String sql = MigrationQueryStore.getInstance().getQuery("dts_import_status", 
                "get_import_status", dbType);
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setInt(1, namespaceId);
        ps.setString(2, IMPORT_TYPE);
        
        ResultSet rs = ps.executeQuery();
        // Column 1 is the table name and column 2 the load status; only the first row is used.
        if (rs.next()) {
            status = new ImportStatus(rs.getString(1), rs.getString(2));
        }
        rs.close();
        ps.close();
        return status;
    }

    private static void deleteImportStatus(Connection conn, String dbType,
            int namespaceId) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(MigrationQueryStore.getInstance().
                getQuery("dts_import_status", "delete_import_status", dbType));
        ps.setInt(1, namespaceId);
        ps.setString(2, IMPORT_TYPE);
        ps.execute();
        ps.close();
    }

    /**
     * Deleting and then inserting keeps at most one status row per namespace and IMPORT_TYPE.
     */
    private static void setImportStatus(Connection conn, String dbType,int namespaceId, 
            String importStatus, String tableName) throws SQLException {
        //delete existing status rows for namespace
        deleteImportStatus(conn, dbType, namespaceId);
        
        //create status row
        MigrationQueryStore queryStore = MigrationQueryStore.getInstance();
        PreparedStatement ps = conn.prepareStatement(
                queryStore.getImportQuery("dts_import_status"));
        HashMap<String, String> queryVariables = new HashMap<String, String>();
        queryVariables.put("namespace_id", Integer.toString(namespaceId));
        queryVariables.put("table_name", tableName);
        queryVariables.put("load_status", importStatus);
        queryVariables.put("import_time", (new Timestamp((new Date()).getTime())).toString());
        
        assignStatementVariables(queryStore.getImportFields("dts_import_status"), ps, queryVariables);
        ps.execute();
        ps.close();
    }

    public static boolean isNamespaceMigratable(Connection conn, String dbType, 
            String namespaceName) throws SQLException {
        // A namespace absent from this database is always migratable.
        boolean migratable = true;
        Namespace namespace = getNamespace(conn, dbType, namespaceName);
        if (namespace != null) {
            ImportStatus status = getImportStatus(conn, dbType, namespace.getId());
            //an existing namespace is only migratable if a status record was found and is incomplete
            migratable = (status != null && !status.isComplete());
        }
        return migratable;
    }

    /**
     * @param conn
     * @param dbType - String
     * @param namespaceId - int
     */
    public static void setImportStatusComplete(Connection conn, String dbType, int namespaceId) throws SQLException {
        // After this, isNamespaceMigratable returns false for the namespace.
        setImportStatus(conn, dbType, namespaceId, IMPORT_STATUS_COMPLETE," ");
    }

    /**
     * @param conn
     * @param dbType - String
     * @param namespaceId - int
     * @throws SQLException
     */
    private static void updateSequences(Connection conn, String dbType, int namespaceId) throws SQLException {
        // For each store sequence, the id_gen row is replaced with the next free id, stored in
        // decoded form.
        String delSql="DELETE FROM dts_namespace_id_gen WHERE namespace_id = ? AND id_key = ? ";
        String insSql="INSERT INTO dts_namespace_id_gen (namespace_id, id_key, high_value) VALUES (?,?,?)";

        PreparedStatement psDel = conn.prepareStatement(delSql);
        PreparedStatement psIns = conn.prepareStatement(insSql);
        
        for (MigrationQueryStore.Sequence sequence : MigrationQueryStore.getInstance().getSequences()) {
            //delete any sequence records
            psDel.setInt(1, namespaceId);
            psDel.setString(2, sequence.getKey());
            psDel.execute();
            
            //get max row number from table of interest
            String getSql="SELECT MAX("+sequence.getFieldName()+") AS max_value FROM "+
                sequence.getTableName()+" WHERE namespace_id = ? ";
            PreparedStatement psGet = conn.prepareStatement(getSql);
            psGet.setInt(1, namespaceId);
            ResultSet rs = psGet.executeQuery();
            if (rs.next()) { 
                // MAX over no rows is SQL NULL, which getLong reads as 0. Such a sequence ends
                // with no row, since the old row is already deleted.
                long maxValue = rs.getLong("max_value");
                
                //if value is not 0, decode iid/gid value(s) if necessary and insert sequence record
                if (maxValue > 0) {
                    // For example, a decoded maximum of 41 is stored as high_value 42.
                    if (sequence.decodeIid()) maxValue = DtsDataUtil.idFromIid(namespaceId, maxValue);
                    else if (sequence.decodeGid()) maxValue = DtsDataUtil.idFromGid(namespaceId, maxValue);
                    
                    //insert sequence record
                    maxValue++;
                    psIns.setInt(1, namespaceId);
                    psIns.setString(2, sequence.getKey());
                    psIns.setLong(3, maxValue);
                    psIns.execute();
                }
            }
            rs.close();
            psGet.close();
        }
        psDel.close();
        psIns.close();
    }
    
    /**
     * Logs throwable to the application log, recursively dumping each cause resulting in the exception
     * @param e Throwable
     */
    private static void logError(Throwable e) {
        // Logs messages only, outermost first, following the cause chain.
        Categories.app().error(e.getMessage());
        if(e.getCause() != null) {
            Categories.app().error("*** CAUSED BY ***");
            logError(e.getCause());
        }
    }
    
    /**
     * Copies SCT relationship identifiers from the source relationship_id table into the target relationship_sctid table
     * @param sourceConn
     * @param targetConn
     * @throws SQLException 
     */
    private static void migrateRF2RelationshipIds(Connection sourceConn, Connection targetConn, 
    		String targetDbType, int namespace, MigrateRunPanel runPanel) throws SQLException {

    		runPanel.writeMessage("Converting DTS SCT relationship identifiers (if present)");
    		// check if relationship id table exists. if it does, copy and adjust data
    		try {
				// Any failure of this probe is taken to mean there is no source table, and nothing
				// is copied.
				PreparedStatement probe = sourceConn.prepareStatement("select 1 from relationship_id");
				try {
					probe.executeQuery().close();
				} finally {
					probe.close();
				}
			} catch (Exception e) {
				runPanel.writeMessage("No SCT Identifiers table found.");
				return;
			}
    		
    		ArrayList<String> createStatements = new ArrayList<String>();
    		// Any other db type throws SQLException, which migrateNamespaces reports as a failed
    		// namespace.
    		if (targetDbType.equals(SQL.ORACLE)) {
    			createStatements.add("CREATE TABLE relationship_sctid"+
		    							"(namespace_id NUMBER(10) NOT NULL, "+
							            "from_concept_gid NUMBER(20) NOT NULL, "+
							            "role_gid NUMBER(20) NOT NULL, "+
							            "to_concept_gid NUMBER(20) NOT NULL, "+
							        "group_id NUMBER(10) NULL, "+
									"characteristic CHAR(1) NOT NULL, "+
								    "relationship_sctid NUMBER(18) NOT NULL)");
    			createStatements.add("CREATE INDEX rel_sctid_index_1 on relationship_sctid (namespace_id, relationship_sctid)");
    			createStatements.add("CREATE INDEX rel_sctid_index_2 on relationship_sctid (namespace_id, from_concept_gid, role_gid, to_concept_gid)");
    		} else if (targetDbType.equals(SQL.SQL2K)) {
    			createStatements.add("CREATE TABLE relationship_sctid"+
								"(namespace_id INT NOT NULL, "+
								"from_concept_gid BIGINT NOT NULL, "+
								"role_gid BIGINT NOT NULL, "+
								"to_concept_gid BIGINT NOT NULL, "+
								"group_id INT NULL, "+
								"characteristic CHAR(1) NOT NULL, "+
								"relationship_sctid BIGINT NOT NULL)");
    			createStatements.add("CREATE INDEX rel_sctid_index_1 on relationship_sctid (namespace_id, relationship_sctid)");
    			createStatements.add("CREATE INDEX rel_sctid_index_2 on relationship_sctid (namespace_id, from_concept_gid, role_gid, to_concept_gid)");
    		} else if (targetDbType.equals(SQL.MYSQL)) {
    			createStatements.add("CREATE TABLE relationship_sctid"+
								"(namespace_id INT(11) NOT NULL, "+
								"from_concept_gid BIGINT(20) NOT NULL, "+
								"role_gid BIGINT(20) NOT NULL, "+
								"to_concept_gid BIGINT(20) NOT NULL, "+
								"group_id INT(11) NULL, "+
								"characteristic CHAR(1) NOT NULL, "+
								"relationship_sctid BIGINT(18) NOT NULL)");
    			createStatements.add("CREATE INDEX rel_sctid_index_1 on relationship_sctid (namespace_id, relationship_sctid)");
    			createStatements.add("CREATE INDEX rel_sctid_index_2 on relationship_sctid (namespace_id, from_concept_gid, role_gid, to_concept_gid)");
    		} else throw new SQLException("Unexpected DB Type");

    		// create table if not exist
    		runPanel.writeMessage("creating new target table");
    			// Any failure here, including on an index after the table was made, is taken to
    			// mean the table exists. Only then are this namespace's rows deleted; a newly made
    			// table needs no delete.
    			try {
    				for(String q:createStatements) {
	    				PreparedStatement ps = targetConn.prepareStatement(q);
	    	    		ps.execute();
	    	    		ps.close();
    				}
    			} catch (Exception e) {
					Categories.app().info("Failure creating relationship_sctid table on target (probably ok, if the table already existed) ");
					runPanel.writeMessage("deleting any existing rows in this namespace");
					// table likely already exists, delete rows for this namespace
    	    		PreparedStatement del = targetConn.prepareStatement("DELETE from relationship_sctid where namespace_id = ?");
    	    		del.setInt(1, namespace);
    	    		del.execute();
    	    		del.close();
				}
			PreparedStatement insert = targetConn.prepareStatement("insert into relationship_sctid "+
				   "(namespace_id, from_concept_gid, role_gid, to_concept_gid, group_id, characteristic, relationship_sctid) "+
				   "values (?, ?, ?, ?, ?, ?, ?)");
    		PreparedStatement select = sourceConn.prepareStatement("Select from_concept_gid, role_gid, to_concept_gid, relationship_id, group_id "+
    				   "from relationship_id where namespace_id = ?");
    		runPanel.writeMessage("migrating");
        	select.setInt(1,namespace);
        	ResultSet rs = select.executeQuery();
        	try {
        	int converted=0;
        	while (rs.next()) {
				long role = rs.getLong("role_gid");
        		String characteristic;
        		// a negative role gid marks a stated relationship
        		if (role < 0) {
        			// For example, a role gid of -42 is stored as 42 with characteristic "s".
        			role *= -1L;
        			characteristic="s";
        		} else { characteristic = "i"; }
        		insert.setInt(1,namespace);
        		insert.setLong(2,rs.getLong("from_concept_gid"));
        		insert.setLong(3,role);
        		long temp=rs.getLong("to_concept_gid");
        		// Only to_concept_gid is remapped here; from_concept_gid and the role are copied
        		// as read.
        		if (remappedGIDs.containsKey(temp)) {
        			temp=remappedGIDs.get(temp);
        			AtomicLong al = remapStats.get("relationship_id.to_concept_gid");
        			if (al==null) {
        				al=new AtomicLong();
        				remapStats.put("relationship_id.to_concept_gid",al);
        			}
        			// set or add 1
        			al.getAndIncrement();
        		}
        		insert.setLong(4,temp);
        		// SQL NULL is read as 0, so the rebinding below keeps NULL as NULL.
        		insert.setInt(5,rs.getInt("group_id"));
        		// reset null
        		if (rs.wasNull()) 
        			insert.setObject(5,null);
        		insert.setString(6, characteristic);
        		insert.setLong(7,rs.getLong("relationship_id"));
        		insert.execute();
        		converted++;
        	}
        	runPanel.writeMessage("migrated "+converted+" relationship SCTIDs");
        	} finally {
        		rs.close();
        		insert.close();
        		select.close();
        	}
        	return;
    	}

    /**
     * Populates gid translation map
     * @param sourceConn
     * @param targetConn
     * @throws SQLException 
     */
    private static void populateGidMap(Connection sourceConn, Connection targetConn, Collection<NamespaceDependency> namespaceDependencies, MigrateRunPanel runPanel) throws SQLException {
        // namespaces whose concepts are matched to the target by their Code in Source
        List<Integer> namespaceIdsNeedingTranslation= MigrationQueryStore.getInstance().getMigrateByCodeInSourceNamespaceIds();
        // Only namespaces on the query store's code-in-source list are translated; any other
        // dependency adds nothing to remappedGIDs.
        for (NamespaceDependency ns: namespaceDependencies) {
            if (namespaceIdsNeedingTranslation.contains(ns.namespaceId)) {
        
                runPanel.writeMessage("GID Translation for "+ns.namespaceName+": Reading Code In Source from source DB");

                // read all code in source values for this namespace from the source DB
                PreparedStatement readSCTIDs=sourceConn.prepareStatement("select c.CONCEPT_GID, cp.value from DTS_CONCEPT c, DTS_INDEXABLE_CONCEPT_PROPERTY cp "+
                        "where namespace_id='"+ns.namespaceId+"'"+
                        " and c.concept_gid = cp.concept_gid and cp.property_gid = "+
                        "(select type_gid from dts_property_type where namespace_id='"+ns.namespaceId+"' and name = 'Code in Source')");

                // target lookup of batchSize code in source values at a time
                int batchSize = 200;
                // Source codes come from DTS_INDEXABLE_CONCEPT_PROPERTY and target codes from
                // DTS_CONCEPT_PROPERTY. Both are limited to the 'Code in Source' property type of
                // the same namespace id.
                StringBuilder sb = new StringBuilder();
                sb.append("select c.gid, cp.value from DTS_CONCEPT c, DTS_CONCEPT_PROPERTY cp");
                sb.append(" where c.GID = cp.CONCEPT_GID and c.NAMESPACE_ID = '"+ns.namespaceId+"'");
                sb.append(" and (");
                // Each term is " cp.value = ? or"; the trailing " or" (3 characters) is cut
                // afterwards, so with batchSize 200 the statement has exactly 200 parameters.
                for (int i = 0; i < batchSize; i++) {
                    sb.append(" cp.value = ? or");
                }                
                // trim trailing or
                sb.setLength(sb.length() - 3);

                sb.append(")");
                sb.append( " and cp.TYPE_GID=(select gid from dts_property_type where name = 'Code in Source' and namespace_id='"+ns.namespaceId+"')");
                
                // Prepared once per namespace with exactly batchSize placeholders, so every
                // execution must bind all of them.
                PreparedStatement readTargetGid=targetConn.prepareStatement(sb.toString());
                
                ResultSet rs=readSCTIDs.executeQuery();
        		runPanel.writeMessage("GID Translation for "+ns.namespaceName+": Translating");
    			/*
    			 * Source code in source values are collected into batches and looked up
    			 * in the target schema; every source gid whose target gid differs is
    			 * recorded in the remapped gid map.
    			 */
    			int checked=0;
    			int converted=0;
    			HashMap<String, Long>batchValues= new HashMap<String, Long>();
    			while (rs.next()) {
                    // Codes are the map keys, so a code repeated within one batch keeps only the
                    // last gid read, and the batch needs more rows before it is full.
                    batchValues.put(rs.getString("VALUE"),rs.getLong("CONCEPT_GID"));
    				// A full batch binds every placeholder. Parameters are numbered from 1 in the
    				// map's iteration order, which need not match the order the rows were read.
    				if (batchValues.size()==batchSize) {
    					// fill the query with the whole batch
    					int i=1;
    	    	        for (String sctId:batchValues.keySet()) {
    	    	        	readTargetGid.setString(i++,sctId);
    	    	        	checked++;
    	    	        }
    	    	        ResultSet targetRs = readTargetGid.executeQuery();
    	    	        while (targetRs.next()) {
                            String readCodeInSource = targetRs.getString("VALUE");
                            long newGid = targetRs.getLong("GID");
                            // Only gids that differ between source and target are recorded. An
                            // equal gid leaves no entry, and assignStatementVariables then keeps
                            // the original value.
                            if (batchValues.get(readCodeInSource).longValue() != newGid) {
                                // A source gid already mapped to a different target gid, by this
                                // namespace or an earlier one in the same run, aborts with a
                                // RuntimeException. The SQLException handlers in migrateNamespaces
                                // do not catch it, so the whole call ends.
                                if (remappedGIDs.containsKey(batchValues.get(readCodeInSource)) && remappedGIDs.get(batchValues.get(readCodeInSource)).longValue() != newGid) {
                                    throw new RuntimeException("CodeInSource '"+readCodeInSource+"' maps to multiple GIDs");
                                }
                                remappedGIDs.put(batchValues.get(readCodeInSource), newGid);
        	        			converted++;
                            }
                        }
	    	            targetRs.close();
	    	            // reset and start again
    	    	        batchValues.clear();
    				}                    
                }
                // close the source result set
                rs.close();
                readSCTIDs.close();
                
                // look up the remaining partial batch, if any
    	        if (batchValues.size() > 0) {
    	        	// A partial batch of fewer than batchSize codes is bound first. For example,
    	        	// 450 source rows give two full lookups of 200 and a last one of 50.
    	        	int i=1;
                    for (String sctId:batchValues.keySet()) {
    	                    readTargetGid.setString(i++,sctId);
        	        		checked++;
                    }
    	                // fill the unused parameters with a placeholder value
    	            while (i<batchSize+1) {
						// The unused placeholders, 150 in that example, must still be bound
						// because the statement text always has batchSize parameters.
						readTargetGid.setString(i++,"filler");
                    }
                    ResultSet targetRs = readTargetGid.executeQuery();
                    while (targetRs.next()) {
                        String readCodeInSource = targetRs.getString("VALUE");
                        long newGid = targetRs.getLong("GID");
                        if (batchValues.get(readCodeInSource).longValue() != newGid) {
                            if (remappedGIDs.containsKey(batchValues.get(readCodeInSource)) && remappedGIDs.get(batchValues.get(readCodeInSource)).longValue() != newGid) {
                                throw new RuntimeException("CodeInSource "+ readCodeInSource + " maps to multiple GIDs");
                            }
							remappedGIDs.put(batchValues.get(readCodeInSource), newGid);
        	        		converted++;
                        }
                    }
                    targetRs.close();    	        
                    batchValues.clear();
    	        }

        		readTargetGid.close();
        		runPanel.writeMessage("GID Translation for "+ns.namespaceName+": Finished.  Read "+checked +" found new values for "+ converted);
    		}
    	}
    }
}
