/*
 * Sets up shared server state once at deployment and caches each user's permissions. On startup it
 * logs the server version and reads the database type from the system context table to choose the
 * SQL statement config. It then sets DB-specific LIKE escaping in DtsDaoUtil, runs schema updates,
 * and loads revision timestamps into DtsConstants. Permission checks load a user's grants through
 * JPA on first use into static maps of string keys, and later checks of the same kind reuse them
 * until an invalidate method drops them. Other beans read the chosen config through
 * getSqlStatementConfig.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.beans.apelversion.ApelVersion;
import com.eltelor.dts.DTSServerApelVersionMgr;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.config.msg.MessageConfig;
import com.eltelor.dtsserver.config.sql.DBType;
import com.eltelor.dtsserver.config.sql.SqlStatementConfig;
import com.eltelor.dtsserver.config.sql.SqlStatementConfigFactory;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TAuthorityPermission;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TSubsetPermission;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Lock;
import javax.ejb.LockType;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
@Startup
@DeclareRoles({ "apelondts", "apelondtsadmin" })
@RolesAllowed({ "apelondts", "apelondtsadmin" })
public class SharedDataBean extends BasicDaoBean {
	// Static, so the answer is shared by every instance; null means isOracle has not computed it
	// yet.
	private static Boolean isOracle = null;
	@PersistenceContext
	private EntityManager entityManager;
	@EJB
	private DBSchemaUpdateBean dbSchemaUpdateBean;
	private static Logger logger = LoggerFactory.getLogger(SharedDataBean.class);

	// Runs once when the startup singleton is created. Its two try blocks are independent, so a
	// version lookup failure is only logged as a warning and database setup still runs. In the
	// second block, sqlStatementConfig must be assigned before anything reads the DB type. Schema
	// updates run before setRevisionValues. Any exception there is logged as DTSSERVER-200 and
	// skips the steps after it.
	@PostConstruct
	public void initailize() {
		try {
			ApelVersion ver = ApelVersion.getInstance();
			ver.addApelVersionMgrClass(DTSServerApelVersionMgr.class);
			String version = ver.getVersion("dtsserver.version");

			logger.info("DTS Server Version: " + version);
			// Throwing here sends a null or empty version to the same warning as a lookup failure.
			if (version == null || version.length() == 0)
				throw new Exception("Empty Version!");

		} catch (Exception e) {
			logger.warn("Error getting server version information", e);
		}

		try {
			String dbName = getSystemContext("db.type");
			logger.info("Database Type: " + dbName);
			// isOracle and SystemConfigReportDaoBean.getDBType later read this config through
			// getSqlStatementConfig.
			this.sqlStatementConfig = SqlStatementConfigFactory.getConfig(dbName);

			// The Java literal yields a quoted pair of backslashes, because MySQL treats a
			// backslash inside a string literal as an escape. It becomes the escape clause of LIKE
			// queries such as SystemContextDaoBean.fetchSystemContextByKey.
			if (DBType.MYSQL.equals(this.sqlStatementConfig.getDbType())){
				DtsDaoUtil.setSqlEscape("'\\\\'");
			}

			// SQL Server's LIKE treats a left bracket as the start of a character range, so
			// DtsDaoUtil is told to escape it.
			if (DBType.SQLSERVER.equals(this.sqlStatementConfig.getDbType())){
				DtsDaoUtil.setEscapeLeftBracket(true);
			}

			// update the DB schema if needed
			logger.info("RUNNING UPDATED VERSION (NO THREADING)");
			logger.info("Database Schema Version: " + getSystemContext("schema.version"));
			final DBType type = this.sqlStatementConfig.getDbType();
			runSchemaUpdates(type );
			logger.info("Done getting update status");
			setRevisionValues(type);
		} catch (Exception e) {
			logger.error( MessageConfig.getMessage("DTSSERVER-200", e.getMessage()) );
		}
	}

	// Schema changes are not guaranteed to be rolled back, so errors are only logged.
	// The runnable is executed on the calling thread.
	private void runSchemaUpdates(final DBType type) {
		// Catching every exception inside run keeps a failed schema update from reaching
		// initailize, so setRevisionValues still runs afterwards.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					logger.info("Checking to see if the DB needs any schema updates");
					dbSchemaUpdateBean.processUpdates(type);
				} catch (Exception e) {
					logger.error("Unexpected error trying to update database schema.  Transaction rolled back - but some schema changes can't be rolled back via transaction.", e);
				}
			}
		};
		Thread t = new Thread(r, "schema_update_thread");
		t.run();
	}

	// Returns the first matching row's value via toString, or null when no row has that key. For
	// example, the "db.type" value is passed to SqlStatementConfigFactory.getConfig.
	private String getSystemContext(String contextKey) {
		String value = null;
		Query q =
			entityManager
				.createQuery(
					"select t.contextValue from SystemContextEntity t where t.contextKey = :contextKey")
				.setParameter("contextKey", contextKey);
		List resultList = q.getResultList();
		if (resultList.size() > 0) {
			value = resultList.get(0).toString();
		}
		return value;
	}

	private SqlStatementConfig sqlStatementConfig;
	public SqlStatementConfig getSqlStatementConfig() {
		return this.sqlStatementConfig;
	}
	public void setSqlStatementConfig(SqlStatementConfig sqlStatementConfig) {
		this.sqlStatementConfig = sqlStatementConfig;
	}

	/*
	 *  Per-user permission caches, keyed by username
	 */
	private final static Map<String, Set<String>> namespacePermCtx = Collections.synchronizedMap(new HashMap<String, Set<String>>());
	private final static Map<String, Set<String>> subsetPermCtx = Collections.synchronizedMap(new HashMap<String, Set<String>>());
	private final static Map<String, Set<String>> authorityPermCtx = Collections.synchronizedMap(new HashMap<String, Set<String>>());
	private final static Map<String, Set<String>> adminPermCtx = Collections.synchronizedMap(new HashMap<String, Set<String>>());

	// One-letter prefixes that start each cached key, so namespace, subset and authority ids with
	// the same number give different keys.
	private final static String CONTENT_NAMESPACE = "N";
	private final static String CONTENT_SUBSET = "S";
	private final static String CONTENT_AUTHORITY = "A";
	
	// Drops all four cached sets of one user, so that user's next check of each kind reloads from
	// the database. Cached sets change only through this method or invalidateAllPermissions. The
	// write lock keeps it from running while any read-locked check is in progress.
	@Lock(LockType.WRITE)
	public void invalidatePermission(String username) {
		namespacePermCtx.remove(username);
		subsetPermCtx.remove(username);
		authorityPermCtx.remove(username);
		adminPermCtx.remove(username);
	}
	
	// Same as invalidatePermission but for every user at once, still under the write lock.
	@Lock(LockType.WRITE)
	public void invalidateAllPermissions() {
		namespacePermCtx.clear();
		subsetPermCtx.clear();
		authorityPermCtx.clear();
		adminPermCtx.clear();
	}

	// Adds an "N:id:permission" key for each namespace permission the user holds through any role.
	// A read key is added for every row. Write and manage keys are added only when the namespace's
	// writable column equals "T", and MANAGE also adds WRITE so that write checks pass for
	// managers. Example: a MANAGE row for writable namespace 7 gives N:7 keys for read, write and
	// manage, while the same row on a non-writable namespace gives only the read key.
	private void loadNamespacePermissions(String username, Set<String> set) {
		Query query = entityManager.createQuery(
				"select distinct np.namespaceId, np.permission, n.writable from "
						+ "UserRoleEntity ur, NamespacePermissionEntity np, NamespaceEntity n "
						+ "where np.namespaceId = n.id and np.userRole = ur.userRole and ur.username = :username")
				.setParameter("username", username);

		List resultList = query.getResultList();
		for (Object result : resultList) {
			Object[] items = (Object[]) result;
			int cid = (Integer) items[0];
			TNamespacePermission permission = TNamespacePermission
					.fromValue(items[1].toString());
			boolean writable = "T".equals(items[2]);

			if (writable) {
				switch (permission) {
				case NAMESPACE_MANAGE:
					set.add(buildPermissionValue(CONTENT_NAMESPACE, cid,
							TNamespacePermission.NAMESPACE_MANAGE.value()));
					set.add(buildPermissionValue(CONTENT_NAMESPACE, cid,
							TNamespacePermission.NAMESPACE_WRITE.value()));
					break;
				case NAMESPACE_WRITE:
					set.add(buildPermissionValue(CONTENT_NAMESPACE, cid,
							TNamespacePermission.NAMESPACE_WRITE.value()));
					break;
				default:
					break;
				}

			}
			set.add(buildPermissionValue(CONTENT_NAMESPACE, cid,
					TNamespacePermission.NAMESPACE_READ.value()));

		}
	}

	// Same rules as loadNamespacePermissions, using "S" keys, subset ids and the subset's writable
	// flag.
	private void loadSubsetPermissions(String username, Set<String> set) {
		Query query = entityManager
				.createQuery(
						"select distinct np.subsetId, np.permission, n.writable from "
								+ "UserRoleEntity ur, SubsetPermissionEntity np, SubsetEntity n where "
								+ "np.subsetId = n.id and np.userRole = ur.userRole and ur.username = :username")
				.setParameter("username", username);

		List resultList = query.getResultList();
		for (Object result : resultList) {
			Object[] items = (Object[]) result;
			int cid = (Integer) items[0];
			TSubsetPermission permission = TSubsetPermission
					.fromValue(items[1].toString());
			boolean writable = "T".equals(items[2]);

			if (writable) {
				switch (permission) {
				case SUBSET_MANAGE:
					set.add(buildPermissionValue(CONTENT_SUBSET, cid,
							TSubsetPermission.SUBSET_MANAGE.value()));
					set.add(buildPermissionValue(CONTENT_SUBSET, cid,
							TSubsetPermission.SUBSET_WRITE.value()));
					break;
				case SUBSET_WRITE:
					set.add(buildPermissionValue(CONTENT_SUBSET, cid,
							TSubsetPermission.SUBSET_WRITE.value()));
					break;
				default:
					break;
				}
			}
			set.add(buildPermissionValue(CONTENT_SUBSET, cid,
					TSubsetPermission.SUBSET_READ.value()));

		}
	}

	// Authority rows have no writable flag, so each row is mapped by its permission alone. Any
	// value other than manage or read adds nothing.
	private void loadAuthorityPermissions(String username, Set<String> set) {
		Query query = entityManager
				.createQuery(
						"select distinct np.authorityId, np.permission from "
								+ "UserRoleEntity ur, AuthorityPermissionEntity np, AuthorityEntity n where "
								+ "np.authorityId = n.id and np.userRole = ur.userRole and ur.username = :username")
				.setParameter("username", username);

		List resultList = query.getResultList();
		for (Object result : resultList) {
			Object[] items = (Object[]) result;
			int cid = (Integer) items[0];
			TAuthorityPermission permission = TAuthorityPermission
					.fromValue(items[1].toString());

			switch (permission) {
			case AUTHORITY_MANAGE:
				set.add(buildPermissionValue(CONTENT_AUTHORITY, cid,
						TAuthorityPermission.AUTHORITY_MANAGE.value()));
				// manage implies read
			case AUTHORITY_READ:
				set.add(buildPermissionValue(CONTENT_AUTHORITY, cid,
						TAuthorityPermission.AUTHORITY_READ.value()));
				break;
			default:
				break;
			}
		}
	}
	
	// Admin permissions are not tied to an id, so the set holds bare permission values with no
	// prefix. Values that TAdminPermission.fromValue maps to null are skipped.
	private void loadAdminPermissions(String username, Set<String> set) {
		Query query = entityManager
				.createQuery(
						"select distinct np.permission from "
								+ "UserRoleEntity ur, AdminPermissionEntity np where "
								+ "np.userRole = ur.userRole and ur.username = :username")
				.setParameter("username", username);

		List resultList = query.getResultList();
		for (Object result : resultList) {
			String item = (String)result;
			TAdminPermission permission = TAdminPermission.fromValue(item);
			if ( permission != null )
				set.add( permission.value() );
		}		
	}

	// Example: ("S", 42, v) gives "S:42:" followed by v, the same form the load methods store.
	private String buildPermissionValue(String type, int id, String permission) {
		return type + ":" + id + ":" + permission;
	}

	// A null permission returns false without touching the cache. On a user's first namespace
	// check the set is loaded and stored; later checks only look up the built key. The read lock
	// lets checks run in parallel but not alongside an invalidation.
	@Lock(LockType.READ)
	public boolean hasNamespacePermission(String username, int namespaceId,
			TNamespacePermission permission) {
		if (permission == null) {
			return false;
		}
		Set<String> set = namespacePermCtx.get(username);
		if (set == null) {
			set = new HashSet<String>();
			loadNamespacePermissions(username, set);
			namespacePermCtx.put(username, set);
		}

		return set.contains(buildPermissionValue(CONTENT_NAMESPACE,
				namespaceId, permission.value()));
	}

	// Same lazy load and lookup as hasNamespacePermission, using the subset cache and "S" keys.
	@Lock(LockType.READ)
	public boolean hasSubsetPermission(String username, int subsetId,
			TSubsetPermission permission) {
		if (permission == null) {
			return false;
		}
		Set<String> set = subsetPermCtx.get(username);
		if (set == null) {
			set = new HashSet<String>();
			loadSubsetPermissions(username, set);
			subsetPermCtx.put(username, set);
		}

		return set.contains(buildPermissionValue(CONTENT_SUBSET, subsetId,
				permission.value()));
	}

	// Same lazy load and lookup as hasNamespacePermission, using the authority cache and "A" keys.
	@Lock(LockType.READ)
	public boolean hasAuthorityPermission(String username, int authorityId,
			TAuthorityPermission permission) {
		if (permission == null) {
			return false;
		}

		Set<String> set = authorityPermCtx.get(username);
		if (set == null) {
			set = new HashSet<String>();
			loadAuthorityPermissions(username, set);
			authorityPermCtx.put(username, set);
		}

		return set.contains(buildPermissionValue(CONTENT_AUTHORITY, authorityId,
				permission.value()));
	}
	
	// Looks up the permission's bare value, matching the unprefixed entries from
	// loadAdminPermissions.
	@Lock(LockType.READ)
	public boolean hasAdminPermission(String username, TAdminPermission permission) {
		if (permission == null) {
			return false;
		}

		Set<String> set = adminPermCtx.get(username);
		if (set == null) {
			set = new HashSet<String>();
			loadAdminPermissions(username, set);
			adminPermCtx.put(username, set);
		}

		return set.contains( permission.value());
	}
	// Needs sqlStatementConfig to be set already. The answer is computed on the first call and
	// then reused.
	public boolean isOracle() {
		if (isOracle == null) {
			isOracle = (getSqlStatementConfig().getDbType() == DBType.ORACLE);
		}
		return isOracle;
	}
	
	// user_tables lists only tables owned by the connected schema. Oracle stores unquoted names in
	// upper case, so UPPER lets a lower-case name match.
	public boolean tableExistsOracle(String tableName) {
		Query q =
			entityManager.createNativeQuery(
				"SELECT table_name AS value FROM user_tables WHERE table_name = UPPER(?1)")
				.setParameter(1, tableName);
		List resultList = q.getResultList();
		return resultList.size() > 0;
	}


	// DtsConstants is updated only after all three functions return without error. Any exception,
	// for example from a query with no row, prints the stack trace and leaves DtsConstants
	// unchanged.
	private void setRevisionValues(DBType type) {
		try {
			Timestamp working = getFunctionTimestampValue(type, "version_working");
			Timestamp edited = getFunctionTimestampValue(type, "revision_edited");
			Timestamp notRetired = getFunctionTimestampValue(type, "revision_not_retired");
			DtsConstants.setRevisionValues(working, edited, notRetired);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Calls the named database function with no arguments through a native query. Oracle selects
	// it from dual. MySQL and SQL Server select it from the single schema.version row of
	// dts_system_context, so exactly one row comes back, and SQL Server needs the dbo prefix. For
	// any other DB type no query runs and null is returned.
	private Timestamp getFunctionTimestampValue(DBType type, String funcName) throws SQLException {
		Timestamp result = null;
		if (type == DBType.ORACLE) {
			Query q = entityManager.createNativeQuery("SELECT "+funcName+"() FROM dual");
			result = DtsDataModelFactory.toTimestamp( q.getSingleResult(), type ); 
		}
		if (type == DBType.MYSQL) {
			Query q = entityManager.createNativeQuery("SELECT "+funcName+"() FROM dts_system_context WHERE context_key='schema.version'");
			result = DtsDataModelFactory.toTimestamp( q.getSingleResult(), type ); 
		}
		if (type == DBType.SQLSERVER) {
			Query q = entityManager.createNativeQuery("SELECT dbo."+funcName+"() FROM dts_system_context WHERE context_key='schema.version'");
			result = DtsDataModelFactory.toTimestamp( q.getSingleResult(), type ); 
		}
		return result;
	}

}
