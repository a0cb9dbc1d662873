package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.SqlItem;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TAuditHistoryRequest;
import com.eltelor.dtsserver.types.TAuditHistoryResult;
import com.eltelor.dtsserver.types.TAuthorityPermission;
import com.eltelor.dtsserver.types.TContentRevision;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TSubsetPermission;
import com.eltelor.dtsserver.types.TSubsetRevision;

import java.sql.Timestamp;
import java.util.List;

/**
 * Permission checks come at four scopes: namespace, subset and authority, each taking an id, and a
 * server-wide admin check that takes only the permission. Item ids are generated per itemType for
 * a namespace, authority or subset, and each generate method has a sync counterpart with the same
 * arguments and no return value. Revision tags can be created for namespaces and subsets, each
 * with a comment. Context properties exist in a user and a system form with the same get, keys,
 * save and delete calls. Both getters return the supplied default when the property is not found,
 * so callers cannot tell a missing property from one stored with that value. The SQL methods take
 * statements as plain strings. executeSQLQuery and the batch update calls take SqlItem instead,
 * which per the docs may name a preferred database. executeSQLUpdates also takes a
 * preferredDatabase argument of its own. Update results come back as row counts, with one Integer
 * per statement for the list forms.
 */
public interface CommonDao {

    /**
     * Returns the current VERITON server time, like an echo
     */
    public String ping();

    /**
     * Returned as a plain String, like ping and getServerDatabaseType, so any version comparison
     * has to parse it.
     */
    public String getServerVersion();
    
    /**
     * Returns the database type for the Verition server such as ORACLE
     * POSTGRES H2 etc...
     */
    public String getServerDatabaseType();

    /**
     * Gets the database schema for the database of a specified application. 
     * For Example, the application can be VPADMIN or VPCLASS. 
     */
    public String getSchemaVersion(String app);

    /**
     * Gets the name of a license for a specified type. For Example, the type
     * can be APPLImba. 
     */
    public String getLicense(String name);

    /**
     * Gets a list of all licenses with the specified type. For Example, the
     * name can be APPLImba. The type for these can be TPLM.
     */
    public List<String> getAllLicenses(String feature);

    /**
     * Generates and returns itemId from the sequence by itemType.
     */
    public long generateNamespaceItemId(int namespaceId, String userName, int itemType);

    /**
     * Creates a new namespace revision tag on the VTS server.
     */
    public TNamespaceRevision createNamespaceRevision(int namespaceId, String comment);

    /**
     * Returns TContentRevision object based on the revision timestamp
     */
    public TContentRevision getContentRevision(Timestamp revisionTime);

    /**
     * Generates and returns itemId from the sequence by itemType.
     */
    public long generateAuthorityItemId(int authorityId, String userName, int itemType);

    /**
     * Generates and returns itemId from the sequence by itemType.
     */
    public long generateSubsetItemId(int subsetId, String userName, int itemType);

    /**
     * Synchronizes with a namespace itemId by a userName and itemType.
     */
    public void syncNamespaceItemId(int namespaceId, String userName, int itemType);

    /**
     * Synchronizes with a subset itemId by a userName and itemType.
     */
    public void syncSubsetItemId(int subsetId, String userName, int itemType);

    /**
     * Synchronizes with an authority itemId by a userName and itemType.
     */
    public void syncAuthorityItemId(int authorityId, String userName, int itemType);

    /**
     * Creates a new subset revision tag on the VTS server.
     */
    public TSubsetRevision createSubsetRevision(int subsetId, String comment);

    /**
     * Checks to see if the user has permission within the namespace
     * 
     * @param namespaceId The ID of the namespace to check
     * @param permission The requested permission level (ie. READ or UPDATE)
     * @return true or false
     */
    public boolean hasNamespacePermission(int namespaceId, TNamespacePermission permission);

    /**
     * Checks to see if the user has permission to the subset
     * 
     * @param subsetId The ID of the subset to check
     * @param permission The requested permission level (ie. READ or UPDATE)
     * @return true or false
     */
    public boolean hasSubsetPermission(int subsetId, TSubsetPermission permission);

    /**
     * Checks to see if the user has permission to the authority
     * 
     * @param authorityId The ID of the authority to check
     * @param permission The requested permission level (ie. READ or UPDATE)
     * @return true or false
     */
    public boolean hasAuthorityPermission(int authorityId, TAuthorityPermission permission);

    /**
     * Checks to see if the user has permission to the entire server
     * 
     * @param permission The requested permission level (ie. READ or UPDATE)
     * @return true or false
     */
    public boolean hasAdminPermission(TAdminPermission permission);

    /**
     * Executes the query and returns a List of results.
     *
     * @param sql SQL SELECT statement to execute.
     *     
     * @return list of values returns from the SELECT statement.
     */
    public List<String[]> executeSQL(String sql);

    /**
     * Executes the query and returns a List of results. It will use
     * the preferred database if one is provided.
     * 
     * @param item SqlItem of query and database
     * @return list of values returns from the SELECT statement
     */
    public List<String[]> executeSQLQuery(SqlItem item);

    /**
     * Executes the INSERT, UPDATE or DELETE statement, returns numberOfRows affected.
     *
     * @param sql SQL statement to execute.
     *     
     * @return No. of rows affected
     */
    public int executeSQLUpdate(String sql);

    /**
     * Executes the INSERT, UPDATE, or DELETE statements, returns numberOfRows
     * affected. Utilizes a preferred database name.
     * 
     * @param preferredDatabase the preferred database to run the sql statement on 
     * @param list list of sql statements to execute
     * @return an array list of integers, with each integer being the number of
     * rows affected
     */
    public List<Integer> executeSQLUpdates(String preferredDatabase, List<SqlItem> list);

    /**
     * Executes the INSERT, UPDATE, or DELETE statements, returns numberOfRows
     * affected. Utilizes default database name.
     * 
     * @param list list of sql statements to execute
     * @return an array list of integers, with each integer being the number of
     * rows affected
     */
    public List<Integer> executeBatchSQLUpdate(List<SqlItem> list);
    
    /**
     * Gets the value of a given property in a user context. Returns the default value
     * if the property is not found
     */
    public String getUserContextProperty(String propertyName, String defaultValue);
    
    /**
     * Gets the keys (property names) defined in a user context of this application.
     */
    public List<String> getUserContextPropertyKeys();
    
    /***
     * Saves the property in the user context for a given user.
     */
    public void saveUserContextProperty(String propertyName, String val);
    
    /***
     * Deletes the property in the user context for a given user.
     */
    public void deleteUserContextProperty(String propertyName);

    /**
     * Gets the value of a given property in the system context. Returns defaut value
     * if the property is not found.
     */
    public String getSystemContextProperty(String propertyName, String defaultValue);

    /**
     * Gets the keys (property names) defined in the system context of this application.
     */
    public List<String> getSystemContextPropertyKeys();

    /***
     * Saves the property in the system context.
     */
    public void saveSystemContextProperty(String propertyName, String val);

    /***
     * Deletes the property in the system context.
     */
    public void deleteSystemContextProperty(String propertyName);

    /**
     * Gets a List of TAudiHistoryResult objects.  Will be used to show who made what changes to the system.
     */
    public List<TAuditHistoryResult> getAuditHistory(TAuditHistoryRequest request);

}
