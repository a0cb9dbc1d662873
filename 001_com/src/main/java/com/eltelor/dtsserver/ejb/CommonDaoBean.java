/*
 * Stateless session bean behind the common DAO. It serves server and schema versions, license
 * text, namespace and subset revision records, per-key ID counters, caller permission checks,
 * native SQL execution, and key/value settings stored either system-wide or per caller. Revision
 * creation checks write permission through the shared-data bean, takes a strictly increasing
 * timestamp from a static counter, then persists and flushes the row. ID generators reserve a
 * block by reading a high-value row for (owner, key), returning high+1 and storing high+idCount.
 * The namespace and subset variants stay in the caller's transaction when the stored db.type is
 * "sqlserver", and otherwise go through the container proxy into a new one.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.beans.apelversion.ApelVersion;
import com.eltelor.dtsserver.config.msg.MessageConfig;
import com.eltelor.dtsserver.dao.local.CommonDaoLocal;
import com.eltelor.dtsserver.dao.remote.CommonDao;
import com.eltelor.dtsserver.entity.AuthorityIdGenEntity;
import com.eltelor.dtsserver.entity.ContentLicenseEntity;
import com.eltelor.dtsserver.entity.NamespaceIdGenEntity;
import com.eltelor.dtsserver.entity.RevisionEntity;
import com.eltelor.dtsserver.entity.SubsetIdGenEntity;
import com.eltelor.dtsserver.entity.SubsetRevisionEntity;
import com.eltelor.dtsserver.entity.SystemContextEntity;
import com.eltelor.dtsserver.entity.UserContextEntity;
import com.eltelor.dtsserver.entity.UserContextEntityPK;
import com.eltelor.dtsserver.types.SqlItem;
import com.eltelor.dtsserver.types.SqlParameter;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TAuditHistoryRequest;
import com.eltelor.dtsserver.types.TAuditHistoryResult;
import com.eltelor.dtsserver.types.TAuthorityPermission;
import com.eltelor.dtsserver.types.TContentRevision;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TSubsetPermission;
import com.eltelor.dtsserver.types.TSubsetRevision;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.LocalBean;
import javax.ejb.Remote;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Parameter;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Implementation of the common Data Access Object (DAO) interface.
 */
@Stateless(name = "CommonDaoEJB")
@LocalBean
@Remote( CommonDao.class )
@Local( CommonDaoLocal.class )
@DeclareRoles( { "apelondts", "apelondtsadmin"} )
@RolesAllowed( { "apelondts", "apelondtsadmin" } )
public class CommonDaoBean implements CommonDaoLocal {

	protected Logger logger = Logger.getLogger(this.getClass().getName());
	// Static, so one counter is shared by every instance of this bean in the JVM; it holds the
	// last namespace revision time in epoch milliseconds, starting at class-load time.
	private static AtomicLong lastRevisionTimestamp = new AtomicLong(System.currentTimeMillis());
	// Kept separate from the namespace counter, so a subset revision and a namespace revision can
	// end up with the same timestamp.
	private static AtomicLong lastSubsetRevisionTimestamp = new AtomicLong(System.currentTimeMillis());
	// Static lock that serializes namespace ID generation and sync across all bean instances, but
	// only within this JVM.
	private static Object namespaceIdGenEntityLock = new Object();

	@EJB
	private SharedDataBean sharedData;

	@PersistenceContext()
	private EntityManager entityManager;
	
	@Resource
	private SessionContext sessionContext;

	@EJB
	protected AuditHistoryDaoBean auditHistoryDao;

	public List<TAuditHistoryResult> getAuditHistory(TAuditHistoryRequest req) {
		return auditHistoryDao.getHistory(req);
	}

	/**
	 * Ping the server EJB.
	 * @return String starting with "OK" if successful
	 */
	@Override
	public String ping() {
		return "OK: " + Calendar.getInstance().getTime() + " ; Server Version: " + getServerVersion();
	}

	/**
	 * Get the server product version
	 */
	@Override
	public String getServerVersion() {
		return ApelVersion.getInstance().getVersion("dtsserver.version");
	}

	/**
	 * Get the server database schema version
	 */
	@Override
	public String getSchemaVersion(String schemaName) {
		// Accepts "dts" in any letter case, or the exact string "schema.version"; any other name
		// logs a warning and yields "".
		if (!schemaName.equalsIgnoreCase("dts") && !schemaName.equals("schema.version")) {
			logger.warning("Queried for an unknown schema name '" + schemaName + "'");
			return "";
		}

		// Both accepted names read the same system-context row, so an absent row gives "" and a
		// severe log entry, not an exception.
		String version = getSystemContextProperty("schema.version", "");
		if (version.length()==0)
			logger.severe("Could not determine the version number of the DB schema!");
		return version;
	}


	/**
	 * Get the datasource's type
	 */
	@Override
	public String getServerDatabaseType() {
		return getSystemContextProperty("db.type", "");
	}


	/**
	 * Return the text of the license for the given source.
	 * @param source
	 * @return Text of license, or an empty string if none is found
	 */
	@Override
	public String getLicense(String source) {
		Query q = entityManager.createQuery("select t from ContentLicenseEntity t where t.namespace.name = :name")
				.setParameter("name", source);
		List<ContentLicenseEntity> entities = q.getResultList();
		String result = "";
		// When several license rows match the namespace name, only the first one the query returns
		// is used.
		if (entities.size()>0)
		{
			ContentLicenseEntity e = entities.get(0);
			result = DtsDaoUtil.toLicenseString(e.getLicenseText());
		}
		return result;
	}

	@Override
	public List<String> getAllLicenses(String condition) {
		Query q = entityManager.createQuery("select t from ContentLicenseEntity t ORDER BY t.namespace.name");
		List<ContentLicenseEntity> entities = q.getResultList();

		List<String> sourceLicenseList = new ArrayList<String>();
		// Each license row gives one string, ordered by namespace name.
		for(ContentLicenseEntity entity : entities) {
			sourceLicenseList.add(DtsDaoUtil.toLicenseString(entity.getLicenseText()));
		}
		return sourceLicenseList;
	}

	/**
	 * Check if the caller is an admin (has role 'apelondtsadmin')
	 * @return true if the caller is an Admin user 
	 */
	@Override
	public boolean isCallerAdmin() {
		return sessionContext.isCallerInRole("apelondtsadmin");
	}


	/**
	 * Generate a preview ID for subset previews
	 * @return the generated ID (an integer smaller than -1 )
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public int generateSubsetPreviewId() {
		// Preview IDs count down from -2. If the stored value is "-5", the result is -6, and -6 is
		// saved for the next call.
		int result = -2;
		String key = "preview.subset.id";
		String idStr = getSystemContextProperty(key, null);
		if (idStr!=null)
			result = Integer.parseInt(idStr)-1;
		// A direct call on this bean, so the save joins this method's own new transaction rather
		// than starting another one.
		saveSystemContextProperty(key, String.valueOf(result));
		return result;
	}

	/**
	 * Get the content revision for revisionDate.
	 * @param revisionDate
	 */
	public TContentRevision getContentRevision(Timestamp revisionDate) {
		TContentRevision result = null;

		// Namespace revisions are searched first. When both a namespace and a subset revision
		// carry the same date, the namespace one is returned.
		Query q = entityManager.createQuery("select t from RevisionEntity t where t.revisionDate = :revisionDate")
								.setParameter("revisionDate", revisionDate);
		try {
			Object o = q.getSingleResult();
			RevisionEntity e = (RevisionEntity)o;
			result = DtsDataModelFactory.toContentRevision(e);
		} catch (NoResultException n) {
		} catch (NonUniqueResultException e1){ }

		// Reached when the first query found no row or more than one row; both cases are caught
		// and leave result null.
		if (result==null) {
			//try subset revisions
			q = entityManager.createQuery("select t from SubsetRevisionEntity t where t.revisionDate = :revisionDate")
							 .setParameter("revisionDate", revisionDate);
			try {
				Object o = q.getSingleResult();
				SubsetRevisionEntity e = (SubsetRevisionEntity)o;
				result = DtsDataModelFactory.toContentRevision(e);
			} catch (NoResultException n) {
			} catch (NonUniqueResultException e1){ }
		}
		// Null when neither table has exactly one revision with this date.
		return result;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public TNamespaceRevision createNamespaceRevision(int namespaceId, String comments) {
		return toTNamespaceRevision( createRevisionEntity(namespaceId, comments) );
	}

	
	// The entity's content ID fills both the namespace ID and the generic content ID. A null
	// description is left unset on the result.
	protected TNamespaceRevision toTNamespaceRevision(RevisionEntity entity) {
		TNamespaceRevision tNamespaceRevision = new TNamespaceRevision();
		tNamespaceRevision.setContentType(TContentType.NAMESPACE);
		tNamespaceRevision.setNamespaceId(entity.getContentId());
		tNamespaceRevision.setContentId(entity.getContentId());
		tNamespaceRevision.setRevision(DtsDaoUtil.toDateTime(entity.getRevisionDate()));
		tNamespaceRevision.setUser(entity.getUsername());
		if (entity.getDescription() != null) {
			tNamespaceRevision.setDescription(entity.getDescription());
		}
		return tNamespaceRevision;
	}
	

	private RevisionEntity createRevisionEntity(int namespaceId, String comments) {
		String username = sessionContext.getCallerPrincipal().getName();

		// The permission check throws before the timestamp counter advances, so a refused call
		// consumes no revision time.
		checkWritePermission(namespaceId);

		long revision = getNextTimestamp(lastRevisionTimestamp);

		logger.fine("Creating namespace revision [namespaceId="+namespaceId+";revision="+revision+"]");
		RevisionEntity nsRev = new RevisionEntity();
		nsRev.setRevisionDate(new Timestamp(revision));
		nsRev.setContentId(namespaceId);
		nsRev.setUsername(sessionContext.getCallerPrincipal().getName());
		// With no comments, the description defaults to "Revision by <caller name>".
		nsRev.setDescription(comments!=null ? comments : "Revision by "+username);

		entityManager.persist(nsRev);
		// Flushing pushes the insert now, so a database error surfaces inside this method rather
		// than at commit.
		entityManager.flush();

		logger.fine("Namespace Revision created for User - " + username);
		return nsRev;
	}


	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public long generateAuthorityItemId(int authorityId, String idKey, int idCount) {
		// With no stored row, the block starts at 1 and the row is created with highValue =
		// idCount, so the caller owns 1..idCount.
		long id = 1;
		Query q = entityManager.createQuery("SELECT t FROM AuthorityIdGenEntity t WHERE t.authorityId = :authorityId AND t.idKey = :idKey")
				.setParameter("authorityId", authorityId)
				.setParameter("idKey", idKey);
		AuthorityIdGenEntity foundEntity = null;
		try {
			foundEntity = (AuthorityIdGenEntity)q.getSingleResult();
		} catch (NoResultException notFound) {  /*ignore*/ }
		if (foundEntity == null) {
			foundEntity = new AuthorityIdGenEntity();
			foundEntity.setAuthorityId(authorityId);
			foundEntity.setIdKey(idKey);
			foundEntity.setHighValue(idCount);
			entityManager.persist(foundEntity);
		} else {
			// Example: stored high 10 and idCount 5 return 11 and store 15, so the caller owns
			// 11..15.
			id = foundEntity.getHighValue() + 1;
			foundEntity.setHighValue(foundEntity.getHighValue() + idCount);
			entityManager.merge(foundEntity);
		}
		entityManager.flush();
		return id;
	}

	@Override
	public long generateNamespaceItemId(int namespaceId, String idKey, int idCount) {
		// The choice rests on the db.type system-context property. Only the exact value
		// "sqlserver" keeps the caller's transaction.
		String databaseType = getServerDatabaseType();
		if ("sqlserver".equals(databaseType)) {
			return generateNamespaceItemIdInSameTransaction(namespaceId, idKey, idCount);
		}
		// Going through the business object routes the call through the container, so the
		// REQUIRES_NEW attribute takes effect; a plain this-call would run in the current
		// transaction.
		return sessionContext.getBusinessObject(CommonDaoBean.class).generateNamespaceItemIdInNewTransaction(namespaceId, idKey, idCount);
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public long generateNamespaceItemIdInNewTransaction(int namespaceId, String idKey, int idCount) {
		return generateNamespaceItemIdInSameTransaction(namespaceId, idKey, idCount);
	}

	// Same read-then-advance algorithm as the authority generator. The static lock keeps two
	// threads in this JVM from reading the same high value.
	public long generateNamespaceItemIdInSameTransaction(int namespaceId, String idKey, int idCount) {
		synchronized (namespaceIdGenEntityLock) {
			// Rejects a count of zero or less, since that would return an ID without reserving it.
			if (idCount < 1) {
				throw new IllegalArgumentException("idCount must be an integer greater than 0");
			}
			long id = 1;
			Query q = entityManager.createQuery("SELECT t FROM NamespaceIdGenEntity t WHERE t.namespaceId = :namespaceId AND t.idKey = :idKey")
					.setParameter("namespaceId", namespaceId)
					.setParameter("idKey", idKey);
			NamespaceIdGenEntity foundEntity = null;
			try {
				foundEntity = (NamespaceIdGenEntity) q.getSingleResult();
			} catch (NoResultException notFound) {  /*ignore*/ }
			if (foundEntity == null) {
				foundEntity = new NamespaceIdGenEntity();
				foundEntity.setNamespaceId(namespaceId);
				foundEntity.setIdKey(idKey);
				foundEntity.setHighValue(idCount);
				entityManager.persist(foundEntity);
			} else {
				id = foundEntity.getHighValue() + 1;
				foundEntity.setHighValue(foundEntity.getHighValue() + idCount);
				entityManager.merge(foundEntity);
			}
			entityManager.flush();
			return id;
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void syncAuthorityItemId(int authorityId, String idKey, int idValue) {
		// A missing row is created with idValue as its high value. An existing row is only touched
		// by the conditional bulk update below.
		long highValue = idValue;
		Query q = entityManager.createQuery("SELECT t FROM AuthorityIdGenEntity t WHERE t.authorityId = :authorityId AND t.idKey = :idKey")
				.setParameter("authorityId", authorityId)
				.setParameter("idKey", idKey);
		AuthorityIdGenEntity foundEntity = null;
		try {
			foundEntity = (AuthorityIdGenEntity)q.getSingleResult();
		} catch (NoResultException notFound) {  /*ignore*/ }
		if (foundEntity == null) {
			foundEntity = new AuthorityIdGenEntity();
			foundEntity.setAuthorityId(authorityId);
			foundEntity.setIdKey(idKey);
			foundEntity.setHighValue(highValue);
			entityManager.persist(foundEntity);
		}
		else {
			//only raise the stored high value, never lower it
			q = entityManager.createQuery("UPDATE AuthorityIdGenEntity t SET t.highValue = :highValue WHERE t.authorityId = :authorityId AND t.idKey = :idKey AND t.highValue < :highValue")
					.setParameter("authorityId", authorityId)
					.setParameter("idKey", idKey)
					.setParameter("highValue", highValue);
			// Example: stored 20 with idValue 15 updates no row; idValue 30 raises the stored
			// value to 30. The bulk update does not refresh the entity already loaded above.
			q.executeUpdate();
		}
		entityManager.flush();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void syncNamespaceItemId(int namespaceId, String idKey, int idValue) {
		// Shares the generator's lock, so a sync cannot interleave with an ID allocation for
		// namespaces in this JVM.
		synchronized (namespaceIdGenEntityLock) {
			long highValue = idValue;
			Query q = entityManager.createQuery("SELECT t FROM NamespaceIdGenEntity t WHERE t.namespaceId = :namespaceId AND t.idKey = :idKey")
					.setParameter("namespaceId", namespaceId)
					.setParameter("idKey", idKey);
			NamespaceIdGenEntity foundEntity = null;
			try {
				foundEntity = (NamespaceIdGenEntity) q.getSingleResult();
			} catch (NoResultException notFound) {  /*ignore*/ }
			if (foundEntity == null) {
				foundEntity = new NamespaceIdGenEntity();
				foundEntity.setNamespaceId(namespaceId);
				foundEntity.setIdKey(idKey);
				foundEntity.setHighValue(idValue);
				entityManager.persist(foundEntity);
			} else {
				//only raise the stored high value, never lower it
				q = entityManager.createQuery("UPDATE NamespaceIdGenEntity t SET t.highValue = :highValue WHERE t.namespaceId = :namespaceId AND t.idKey = :idKey AND t.highValue < :highValue")
						.setParameter("namespaceId", namespaceId)
						.setParameter("idKey", idKey)
						.setParameter("highValue", highValue);
				// Example: stored 8 with idValue 12 sets 12; idValue 8 leaves 8, because the
				// condition is strictly less-than.
				q.executeUpdate();
			}
		}
		entityManager.flush();
	}

	// Uses the same transaction routing as namespace ID generation, keyed on db.type "sqlserver".
	@Override
	public TSubsetRevision createSubsetRevision(int subset, String comments) {
		String databaseType = getServerDatabaseType();
		if ("sqlserver".equals(databaseType)) {
			return createSubsetRevisionInSameTransaction(subset, comments);
		}
		return sessionContext.getBusinessObject(CommonDaoBean.class).createSubsetRevisionInNewTransaction(subset, comments);
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public TSubsetRevision createSubsetRevisionInNewTransaction(int subset, String comments) {
		return createSubsetRevisionInSameTransaction(subset, comments);
	}

	// Runs in whatever transaction is current. The permission check and persist happen in
	// createSubsetRevisionEntity.
	public TSubsetRevision createSubsetRevisionInSameTransaction(int subset, String comments) {
		return toTSubsetRevision( createSubsetRevisionEntity(subset, comments) );
	}

	
	// Mirrors the namespace conversion. The content ID fills both the subset ID and the content
	// ID, and the content type is marked SUBSET.
	protected TSubsetRevision toTSubsetRevision(SubsetRevisionEntity entity) {
		TSubsetRevision tSubsetRevision = new TSubsetRevision();
		tSubsetRevision.setContentType(TContentType.SUBSET);
		tSubsetRevision.setSubsetId(entity.getContentId());
		tSubsetRevision.setContentId(entity.getContentId());
		tSubsetRevision.setRevision(DtsDaoUtil.toDateTime(entity.getRevisionDate()));
		tSubsetRevision.setUser(entity.getUsername());
		if (entity.getDescription() != null) {
			tSubsetRevision.setDescription(entity.getDescription());
		}
		return tSubsetRevision;
	}
	

	private SubsetRevisionEntity createSubsetRevisionEntity(int subsetId, String comments) {
		String username = sessionContext.getCallerPrincipal().getName();

		checkSubsetWritePermission(subsetId);

		// Draws from the subset counter, so subset revision times increase strictly among
		// themselves.
		long revision = getNextTimestamp(lastSubsetRevisionTimestamp);

		logger.fine("Creating subset revision [subsetId="+subsetId+";revision="+revision+"]");
		SubsetRevisionEntity nsRev = new SubsetRevisionEntity();
		nsRev.setRevisionDate(new Timestamp(revision));
		nsRev.setContentId(subsetId);
		nsRev.setUsername(username);
		nsRev.setDescription(comments!=null ? comments : "Revision by "+username);

		entityManager.persist(nsRev);
		entityManager.flush();

		logger.fine("Subset Revision created for User - " + username);
		return nsRev;
	}


	@Override
	public long generateSubsetItemId(int subsetId, String idKey, int idCount) {
		String databaseType = getServerDatabaseType();
		if ("sqlserver".equals(databaseType)) {
			return generateSubsetItemIdInSameTransaction(subsetId, idKey, idCount);
		}
		return sessionContext.getBusinessObject(CommonDaoBean.class).generateSubsetItemIdInNewTransaction(subsetId, idKey, idCount);
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public long generateSubsetItemIdInNewTransaction(int subsetId, String idKey, int idCount) {
		return generateSubsetItemIdInSameTransaction(subsetId, idKey, idCount);
	}

	// Same block allocation as the namespace generator, but here neither a lock nor a check on
	// idCount is applied.
	public long generateSubsetItemIdInSameTransaction(int subsetId, String idKey, int idCount) {
		long id = 1;
		Query q = entityManager.createQuery("SELECT t FROM SubsetIdGenEntity t WHERE t.subsetId = :subsetId AND t.idKey = :idKey")
				.setParameter("subsetId", subsetId)
				.setParameter("idKey", idKey);
		SubsetIdGenEntity foundEntity = null;
		try {
			foundEntity = (SubsetIdGenEntity)q.getSingleResult();
		} catch (NoResultException notFound) {  /*ignore*/ }
		if (foundEntity == null) {
			foundEntity = new SubsetIdGenEntity();
			foundEntity.setSubsetId(subsetId);
			foundEntity.setIdKey(idKey);
			foundEntity.setHighValue(idCount);
			entityManager.persist(foundEntity);
		} else {
			id = foundEntity.getHighValue() + 1;
			foundEntity.setHighValue(foundEntity.getHighValue() + idCount);
			entityManager.merge(foundEntity);
		}
		entityManager.flush();
		return id;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void syncSubsetItemId(int subsetId, String idKey, int idValue) {
		// Creates the row with idValue if absent; otherwise the high value can only rise.
		long highValue = idValue;
		Query q = entityManager.createQuery("SELECT t FROM SubsetIdGenEntity t WHERE t.subsetId = :subsetId AND t.idKey = :idKey")
				.setParameter("subsetId", subsetId)
				.setParameter("idKey", idKey);
		SubsetIdGenEntity foundEntity = null;
		try {
			foundEntity = (SubsetIdGenEntity)q.getSingleResult();
		} catch (NoResultException notFound) {  /*ignore*/ }
		if (foundEntity == null) {
			foundEntity = new SubsetIdGenEntity();
			foundEntity.setSubsetId(subsetId);
			foundEntity.setIdKey(idKey);
			foundEntity.setHighValue(highValue);
			entityManager.persist(foundEntity);
		}
		else {
			//only raise the stored high value, never lower it
			q = entityManager.createQuery("UPDATE SubsetIdGenEntity t SET t.highValue = :highValue WHERE t.subsetId = :subsetId AND t.idKey = :idKey AND t.highValue < :highValue")
					.setParameter("subsetId", subsetId)
					.setParameter("idKey", idKey)
					.setParameter("highValue", highValue);
			q.executeUpdate();
		}
		entityManager.flush();
	}

	@Override
	public boolean hasNamespacePermission(int namespaceId, TNamespacePermission permission) {
		// Each permission query passes the caller principal's name, so results are per caller and
		// come from the shared-data bean.
		String username = sessionContext.getCallerPrincipal().getName();
		return sharedData.hasNamespacePermission(username, namespaceId, permission);
	}

	@Override
	public boolean hasSubsetPermission(int subsetId, TSubsetPermission permission) {
		String username = sessionContext.getCallerPrincipal().getName();
		return sharedData.hasSubsetPermission(username, subsetId, permission);
	}

	@Override
	public boolean hasAuthorityPermission(int authorityId, TAuthorityPermission permission) {
		String username = sessionContext.getCallerPrincipal().getName();
		return sharedData.hasAuthorityPermission(username, authorityId, permission);
	}

	@Override
	public boolean hasAdminPermission(TAdminPermission permission) {
		String username = sessionContext.getCallerPrincipal().getName();
		return sharedData.hasAdminPermission(username, permission);
	}


	// Throws a validation exception built from message DTSSERVER-102, with the permission name and
	// namespace ID as arguments.
	protected void checkWritePermission(int namespaceId) {
		if (!hasNamespacePermission(namespaceId, TNamespacePermission.NAMESPACE_WRITE)) {
			throw new DTSServerValidationException(MessageConfig.getMessage(
					"DTSSERVER-102",
					"NAMESPACE_WRITE", String.valueOf(namespaceId)));
		}
	}

	// Subset counterpart, using message DTSSERVER-103.
	protected void checkSubsetWritePermission(int subsetId) {
		if (!hasSubsetPermission(subsetId, TSubsetPermission.SUBSET_WRITE)) {
			throw new DTSServerValidationException(MessageConfig.getMessage(
					"DTSSERVER-103",
					"SUBSET_WRITE", String.valueOf(subsetId)));
		}
	}


	@Override
	public List<String[]> executeSQL(String sql) {
		try {
			// The SQL string runs as given. Any failure is rethrown as DTSServerException carrying
			// only the original message.
			Query q = entityManager.createNativeQuery(sql);
			return getSQLQueryResult(q);
		} catch (Exception e) {
			throw new DTSServerException( e.getMessage() );
		}
	}

	// Multi-column rows arrive as Object[]; single-column rows arrive as a bare value. Nulls
	// become "". Example: row (7, null) gives ["7", ""].
	private List<String[]> getSQLQueryResult(Query q) {
		List<Object> resultObjectList = q.getResultList();
		List<String[]> resultList = new ArrayList<String[]>(resultObjectList.size());
		for (Object result : resultObjectList) {
			List<String> itemList = new ArrayList<String>();
			if (result instanceof Object[]) {
				Object[] objs = (Object[]) result;
				for (Object o : objs) {
					itemList.add(o != null ? o.toString() : "");
				}
			} else {
				itemList.add(result != null ? result.toString() : "");
			}
			resultList.add(itemList.toArray(new String[itemList.size()]));
		}
		return resultList;
	}

	@Override
	public List<String[]> executeSQLQuery(SqlItem sqlItem) {
		try {
			Query q = entityManager.createNativeQuery(sqlItem.getSql());
			substituteQueryParams(q, prepareParameterMap(sqlItem.getParameters()));
			return getSQLQueryResult(q);
		} catch (Exception e) {
			throw new DTSServerException( e.getMessage() );
		}
	}

	// Values arrive as strings and are converted by declared type. A bad number throws
	// NumberFormatException, which the SQL callers wrap. When two parameters share a name, the
	// later one wins.
	private Map<String, Object> prepareParameterMap(List<SqlParameter> sqlParameters) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		for (SqlParameter sqlParam : sqlParameters) {
			Object paramValue = sqlParam.getValue();
			switch (sqlParam.getType()) {
				case INT:
					// Other types, such as strings, pass through unchanged.
					paramValue = Integer.parseInt( sqlParam.getValue() );
					break;
				case LONG:
					paramValue = Long.parseLong( sqlParam.getValue() );
					break;
				case DATE:
					// DATE values are epoch milliseconds; for example, "0" becomes the 1970-01-01
					// UTC instant.
					paramValue = new Timestamp( Long.parseLong( sqlParam.getValue() ) );
					break;
				default:
					//no conversion needed
					break;
			}
			paramMap.put(sqlParam.getParameter(), paramValue);
		}
		return paramMap;
	}

	// Binds every parameter the query declares from the map by name; map entries the query does
	// not declare are ignored.
	private void substituteQueryParams(Query q, Map<String, Object> paramMap) {
		Set<Parameter<?>> parameters = q.getParameters();
		List<String> missingParamsList = new ArrayList<String>(parameters.size());

		for (Parameter<?> parameter : parameters) {
			String parameterName = parameter.getName();
			Object paramValue = paramMap.get(parameterName);
			// A null value counts as missing, as does an absent name. Binding continues so all
			// missing names are reported together.
			if (paramValue == null) {
				missingParamsList.add(parameterName);   //Accumulate missing parameter names
				continue;
			}

			q.setParameter(parameter.getName(), paramMap.get(parameterName));
		}

		// Example: missing a and b gives "Missing parameter(s) - [a],[b]".
		if (missingParamsList.size() > 0) {
			StringBuilder errMsg = new StringBuilder("Missing parameter(s) - ");
			for (String param : missingParamsList) {
				errMsg.append("[");
				errMsg.append(param);
				errMsg.append("],");
			}
			errMsg.setLength(errMsg.length()-1);     //get rid of the redundant comma at the end
			throw new DTSServerValidationException( errMsg.toString() );
		}
	}

	@Override
	public int executeSQLUpdate(String sql) {
		try {
			int rowsUpdated = entityManager.createNativeQuery(sql).executeUpdate();
			return rowsUpdated;
		} catch (Exception e) {
			throw new DTSServerException( e.getMessage() );
		}
	}

	@Override
	public List<Integer> executeSQLUpdates(String sql, List<SqlItem> sqlItems) {
		try {
			List<Integer> rowUpdates = new ArrayList<Integer>(sqlItems.size());
			// One statement is reused for every item: each item rebinds its parameters, and row
			// counts are returned in item order.
			Query q = entityManager.createNativeQuery(sql);
			for (SqlItem sqlItem : sqlItems) {
				substituteQueryParams(q, prepareParameterMap(sqlItem.getParameters()));
				rowUpdates.add( q.executeUpdate() );
			}
			return rowUpdates;
		} catch (Exception e) {
			throw new DTSServerException( e.getMessage() );
		}
	}

	@Override
	public List<Integer> executeBatchSQLUpdate(List<SqlItem> sqlItems) {
		try {
			List<Integer> rowUpdates = new ArrayList<Integer>(sqlItems.size());
			// Unlike the method above, each item supplies its own SQL. An error on any item aborts
			// the loop and discards earlier counts.
			for (SqlItem sqlItem : sqlItems) {
				Query q = entityManager.createNativeQuery(sqlItem.getSql());
				substituteQueryParams(q, prepareParameterMap(sqlItem.getParameters()));
				rowUpdates.add( q.executeUpdate() );
			}
			return rowUpdates;
		} catch (Exception e) {
			throw new DTSServerException( e.getMessage() );
		}
	}

	@Override
	public String getSystemContextProperty(String key, String defaultValue) {
		// Looked up by primary key. An absent row gives the default, but a row holding a null
		// value returns null.
		SystemContextEntity entity = entityManager.find(SystemContextEntity.class, key);
		if (entity == null) {
			return defaultValue;
		}
		return entity.getContextValue();
	}


	@Override
	public List<String> getSystemContextPropertyKeys() {
		// Returns every system-context key, in no specified order.
		Query query = entityManager.createQuery("select c from SystemContextEntity c");

		List<Object> resultList = query.getResultList();
		List<String> keys = new ArrayList<String>();
		for (Object o : resultList) {
			SystemContextEntity systemContextEntity = (SystemContextEntity) o;
			keys.add(systemContextEntity.getContextKey());
		}
		return keys;
	}
	

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void saveSystemContextProperty(String key, String value) {
		// An upsert: a new row is persisted, and an existing row has its value replaced.
		// REQUIRES_NEW commits it apart from any caller's transaction.
		SystemContextEntity entity = entityManager.find(SystemContextEntity.class, key);
		if (entity == null) {
			entity = new SystemContextEntity();
			entity.setContextKey(key);
			entity.setContextValue(value);
			entityManager.persist(entity);
		} else {
			entity.setContextValue(value);
			entityManager.merge(entity);
		}

		entityManager.flush();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void deleteSystemContextProperty(String key) {
		// Deleting an absent key does nothing.
		SystemContextEntity entity = entityManager.find(SystemContextEntity.class, key);
		if (entity!=null) {
			entityManager.remove(entity);
			entityManager.flush();
		}
	}

	@Override
	public String getUserContextProperty(String key, String defaultValue) {
		String user = sessionContext.getCallerPrincipal().getName();
		// User properties are keyed by caller name plus key, so each caller sees only their own
		// values.
		UserContextEntityPK userContextEntityPK = new UserContextEntityPK(user, key);
		UserContextEntity entity = entityManager.find(UserContextEntity.class, userContextEntityPK);
		if (entity == null) {
			return defaultValue;
		}
		return entity.getContextValue();
	}


	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void saveUserContextProperty(String key, String value) {
		String user = sessionContext.getCallerPrincipal().getName();
		UserContextEntityPK userContextEntityPK = new UserContextEntityPK(user, key);
		// Upsert for the caller's own row; the username comes from the principal, never from a
		// parameter.
		UserContextEntity entity = entityManager.find(UserContextEntity.class, userContextEntityPK);
		if (entity == null) {
			entity = new UserContextEntity();
			entity.setUsername(user);
			entity.setContextKey(key);
			entity.setContextValue(value);
			entityManager.persist(entity);
		} else {
			entity.setContextValue(value);
			entityManager.merge(entity);
		}

		entityManager.flush();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void deleteUserContextProperty(String key) {
		String user = sessionContext.getCallerPrincipal().getName();
		UserContextEntityPK userContextEntityPK = new UserContextEntityPK(user, key);
		// Removes only the caller's entry; an absent key does nothing.
		UserContextEntity entity = entityManager.find(UserContextEntity.class, userContextEntityPK);
		if (entity!=null) {
			entityManager.remove(entity);
			entityManager.flush();
		}
	}


	@Override
	public List<String> getUserContextPropertyKeys() {
		String user = sessionContext.getCallerPrincipal().getName();
		// Lists keys belonging to the current caller only.
		Query query = entityManager.createQuery("select c from UserContextEntity c where c.username = :user").setParameter("user", user);
		
		List<Object> resultList = query.getResultList();
		List<String> keys = new ArrayList<String>();
		for (Object o : resultList) {
			UserContextEntity userContextEntity = (UserContextEntity) o;
			keys.add(userContextEntity.getContextKey());
		}
		return keys;
	}

	// Returns the current time, unless the counter already holds that value or a later one; then
	// it returns last+1. Example: last 1000 and now 1000 give 1001, and 1001 is stored. The lock
	// on the counter object spans bean instances, because both counters are static.
	private synchronized long getNextTimestamp(AtomicLong mustBeGreaterThan) {
		synchronized (mustBeGreaterThan) {
			long now = getSQLSafeTime(System.currentTimeMillis());
			if (mustBeGreaterThan.get() >= now) {
				now = getSQLSafeTime(mustBeGreaterThan.get()+1);
			}
			mustBeGreaterThan.set(now);
			return now;
		}
	}

	// Returns its input unchanged; both timestamp paths pass through it.
	private long getSQLSafeTime(long time) {
		return time;
	}



}
