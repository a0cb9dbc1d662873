package com.eltelor.dtsserver.ejb;

import com.eltelor.common.util.Timer;
import com.eltelor.common.util.graph.SubDagExtractor;
import com.eltelor.common.util.time.TimeUtil;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.common.DtsData;
import com.eltelor.dtsserver.config.sql.DBType;
import com.eltelor.dtsserver.dao.local.CommonDaoLocal;
import com.eltelor.dtsserver.dao.local.ConceptDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.local.SubsetDaoLocal;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.entity.ConceptArchEntity;
import com.eltelor.dtsserver.entity.NamespaceEntity;
import com.eltelor.dtsserver.entity.SubsetConceptArchEntity;
import com.eltelor.dtsserver.entity.SubsetConceptPreviewEntity;
import com.eltelor.dtsserver.entity.SubsetEntity;
import com.eltelor.dtsserver.entity.SubsetExpressionArchEntity;
import com.eltelor.dtsserver.entity.SubsetExpressionEntity;
import com.eltelor.dtsserver.entity.SubsetPropertyArchEntity;
import com.eltelor.dtsserver.entity.SubsetPropertyEntity;
import com.eltelor.dtsserver.entity.SubsetQualifierTypeEntity;
import com.eltelor.dtsserver.entity.SubsetRefArchEntity;
import com.eltelor.dtsserver.entity.SubsetRefEntity;
import com.eltelor.dtsserver.entity.SubsetVersionEntity;
import com.eltelor.dtsserver.entity.VersionEntity;
import com.eltelor.dtsserver.types.DtsSubsetExpression;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptWithProperties;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TDataTypeFilter;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TPreviewOptions;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.eltelor.dtsserver.types.TSubsetRevision;
import com.eltelor.dtsserver.types.TUserRole;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;
import com.eltelor.dtsserver.util.SubsetExpressionParser;
import com.eltelor.dtsserver.util.query.DtsQueryParser;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.LockModeType;
import javax.persistence.NoResultException;
import javax.persistence.Parameter;
import javax.persistence.Query;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

/**
 * SubsetDaoBean.java Facilities for executing queries and persisting changes to
 * the DTS database for subsets.
 */
@Stateless(name = "SubsetDaoEJB")
@Remote(SubsetDao.class)
@Local(SubsetDaoLocal.class)
@DeclareRoles({ "apelondts", "apelondtsadmin" })
@RolesAllowed({ "apelondts", "apelondtsadmin" })
public class SubsetDaoBean extends ContentDaoBean implements SubsetDaoLocal {
	private static final int BATCH_SIZE = 100;
	private static final int LOG_BATCH_SIZE = 5000;
	protected Logger logger = LogManager.getLogger(this.getClass().getSimpleName());

	@EJB
	protected ConceptDaoLocal conceptDao;

	@EJB
	protected SharedDataBean sharedDataBean;

	@EJB
	private CommonDaoLocal commonDao;

	@EJB
	private NamespaceDaoLocal namespaceDao;

	/**
	 * 
	 * @return All subsets found in the DTS database, populated according to the given descriptor
	 */
	@Override
	public List<TSubset> findAllSubsets(TSubsetAttributeSetDescriptor descriptor) {
		logger.info("Calling find all subset");
		Query q = entityManager.createQuery("select t from SubsetEntity t order by t.name");
		List<TSubset> rtn = fetchSubsets(q, descriptor);
		logger.info("Done with find all subset");
		return rtn;
	}

	/**
	 * Method findSubsetListWithCountsForSubsetName.
	 * 
	 * @param subsetName
	 * @return List
	 */
	public List<TSubset> findSubsetListWithCountsForSubsetName(String subsetName) {
		System.out.println("Getting subsets...");
		String sqlString = getSubsetSqlString(null, subsetName);
		List<TSubset> rtn = getSubsets(sqlString, null, subsetName);
		return rtn;
	}

	/**
	 * Method findSubsetListWithCounts.
	 * 
	 * @param namespaceId
	 * @return List
	 */
	public List<TSubset> findSubsetListWithCounts(Integer namespaceId) {
		System.out.println("Getting subsets...");
		String sqlString = getSubsetSqlString(namespaceId, null);
		List<TSubset> rtn = getSubsets(sqlString, namespaceId, null);
		return rtn;
	}

	/**
	 * Method getSubsetSqlString.
	 * 
	 * @param namespaceId
	 * @param subsetName
	 * @return String
	 */
	private String getSubsetSqlString(Integer namespaceId, String subsetName) {
		String sqlString = "";
		sqlString = "";
		sqlString += "select \n";
		sqlString += "    sub.subset_id subset_id, \n";
		sqlString += "    " + getVarcharCol("sub.name", 255) + " subset_name, \n";
		sqlString += "    sub.is_writable, \n";
		sqlString += "    count(con.concept_gid) count, \n";
		sqlString += "    exp.build_date build_date, \n";
		sqlString += "    exp.revision_in modified_date, \n";
		sqlString += "    rvd.username modified_user, \n";
		sqlString += "    sub.created_date, \n";
		sqlString += "    exp.build_date data_modified_date, \n";
		sqlString += "    sub.created_by created_by, \n";
		sqlString += "    sub.authority_id authority_id, \n";
		sqlString += "    ath.authority_desc authority_desc \n";
		sqlString += "from  \n";
		sqlString += "    dts_subset sub \n";
		sqlString += "    left outer join dts_subset_concept con on con.subset_id = sub.subset_id \n";
		sqlString += "    left outer join dts_subset_expression exp on sub.subset_id = exp.subset_id \n";
		sqlString += "    left outer join dts_authority ath on sub.authority_id = ath.id \n";
		if (namespaceId != null) {
			sqlString += "    join dts_subset_ref ref on sub.subset_id = ref.subset_id \n";
		}
		sqlString += "    left outer join dts_subset_revision rvd on exp.subset_id = rvd.subset_id and exp.revision_in = rvd.revision_date \n";
		sqlString += "where 1 = 1 \n";
		if (namespaceId != null) {
			sqlString += "    and ref.content_id = :namespaceId \n";
		}

		if ((subsetName != null) && (subsetName.trim().length() > 0)) {
			sqlString += "    and upper(sub.name) like upper(:pattern) escape " + DtsDaoUtil.getSqlEscape() + " \n";
		}
		sqlString += "group by  \n";
		sqlString += "    sub.subset_id, \n";
		sqlString += "    sub.name, \n";
		sqlString += "    sub.is_writable, \n";
		sqlString += "    exp.build_date, \n";
		sqlString += "    exp.revision_in, \n";
		sqlString += "    rvd.username, \n";
		sqlString += "    sub.created_date, \n";
		sqlString += "    exp.build_date, \n";
		sqlString += "    sub.created_by, \n";
		sqlString += "    sub.authority_id, \n";
		sqlString += "    ath.authority_desc \n";
		sqlString += "order by  \n";
		sqlString += "    sub.name \n";
		return sqlString;
	}

	/**
	 * Method getSubsets.
	 * 
	 * @param sqlString
	 * @param namespaceId
	 * @param subsetName
	 * @return List
	 */
	private List<TSubset> getSubsets(String sqlString, Integer namespaceId, String subsetName) {
		Query query = entityManager.createNativeQuery(sqlString);
		if (namespaceId != null) {
			query.setParameter("namespaceId", namespaceId);
		}
		if ((subsetName != null) && (subsetName.trim().length() > 0)) {
			String pattern = DtsDaoUtil.prepareLikePattern(subsetName);
			query.setParameter("pattern", pattern);
		}

		System.out.println("Getting data from the database");
		List<?> list = query.getResultList();
		System.out.println("Got the data from the database");
		List<TSubset> rtn = new ArrayList<TSubset>();
		DBType dbType = sharedDataBean.getSqlStatementConfig().getDbType();
		for (Object obj : list) {
			TSubset subset = DtsDataModelFactory.toSimpleSubset((Object[]) obj, dbType);
			rtn.add(subset);
		}
		System.out.println("Done getting subsets.");
		return rtn;
	}

	/**
	 * Method findSubsetList.
	 * 
	 * @param namespaceId
	 * @return List
	 */
	public List<TSubset> findSubsetList(Integer namespaceId) {
		System.out.println("Getting subsets...");
		ArrayList<TSubset> rtn = new ArrayList<TSubset>();
		String sqlString = "";
		Query query = null;

		if (namespaceId != null) {
			sqlString += "select distinct t from SubsetEntity t, SubsetRefEntity r \n";
			sqlString += "where r.subsetId = t.id \n";
			sqlString += "and r.contentId = :contentId \n";
			sqlString += "and r.contentType = 'N' \n";
			sqlString += "order by t.name \n";

			query = entityManager.createQuery(sqlString);
			query.setParameter("contentId", namespaceId);
			System.out.println("Getting data from the database");
			List<?> list = query.getResultList();
			System.out.println("Got the data from the database");
			for (Object obj : list) {
				SubsetEntity subsetEntity = (SubsetEntity) obj;
				TSubset subset = DtsDataModelFactory.toSimpleSubset(subsetEntity);
				rtn.add(subset);
			}
			System.out.println("Done getting subsets.");
		} else {
			System.out.println("Getting subsets for all namespaces...");
			sqlString = "";
			sqlString += "select id, name, writable from SubsetEntity \n";
			query = entityManager.createQuery(sqlString);
			System.out.println("Getting data from the database");
			List<?> list = query.getResultList();
			System.out.println("Got the data from the database");
			DBType dbType = sharedDataBean.getSqlStatementConfig().getDbType();
			for (Object obj : list) {
				TSubset subset = DtsDataModelFactory.toSimpleSubset((Object[]) obj, dbType);
				rtn.add(subset);
			}
			System.out.println("Done getting subsets.");
		}
		return rtn;
	}

	/**
	 * @return All Subsets that match the given filter, populated according to the given descriptor
	 */
	@Override
	public List<TSubset> findSubset(TDataTypeFilter filter, TSubsetAttributeSetDescriptor descriptor) {
		System.out.println("----------------------------------------------------------------------------");
		System.out.println("Calling find subset (THIS IS SLOW WHERE THERE ARE A LARGE NUMBER OF SUBSETS)");
		Query query = null;
		if (filter.getFilterBy().equals("Name Matching")) {
			String pattern = DtsDaoUtil.prepareLikePattern(filter.getNamePattern());
			String sqlString = "";
			sqlString += "select t from SubsetEntity t ";
			sqlString += "where upper(t.name) like upper(:pattern) escape ";
			sqlString += DtsDaoUtil.getSqlEscape() + " ";
			sqlString += "order by t.name ";
			query = entityManager.createQuery(sqlString);
			query.setParameter("pattern", pattern);
		} else if (filter.getFilterBy().equals("Namespace")) {
			if (filter.getContentId() == 0) {
				return findAllSubsets(descriptor);
			}
			System.out.println("Creating query for subsets");
			String sqlString = "";
			sqlString += "select t from SubsetEntity t, SubsetRefEntity r \n";
			sqlString += "where r.subsetId = t.id \n";
			sqlString += "and r.contentId in (:contentId,:allId) \n";
			sqlString += "and r.contentType = 'N' \n";
			sqlString += "order by t.name \n";
			int contentId = filter.getContentId();
			query = entityManager.createQuery(sqlString);
			query.setParameter("contentId", contentId);
			query.setParameter("allId", -1);
		} else if (filter.getFilterBy().equals("Subset")) {
			if (filter.getContentId() == 0) {
				return findAllSubsets(descriptor);
			}
			String sqlString = "";
			sqlString += "select t from SubsetEntity t, SubsetRefEntity r \n";
			sqlString += "where r.subsetId = t.id and r.contentId = :contentId and r.contentType = 'S' \n";
			sqlString += "order by t.name \n";
			query = entityManager.createQuery(sqlString);
			query.setParameter("contentId", filter.getContentId());
		} else {
			return findAllSubsets(descriptor);
		}
		return fetchSubsets(query, descriptor);
	}

	/**
	 * Method fetchWritableSubsetsForUser.
	 * 
	 * @return List
	 */
	public List<TSubset> fetchWritableSubsetsForUser() {
		System.out.println("Fetching writable subset");
		String username = sessionContext.getCallerPrincipal().getName();
		String sqlString = "";
		sqlString += "select distinct  \n";
		sqlString += "    ss \n";
		sqlString += "from  \n";
		sqlString += "    SubsetEntity ss, \n";
		sqlString += "    SubsetPermissionEntity ssp, \n";
		sqlString += "    UserRoleEntity ur \n";
		sqlString += "where 1 = 1 \n";
		sqlString += "    and ss.id = ssp.subsetId \n";
		sqlString += "    and ssp.userRole = ur.userRole \n";
		sqlString += "    and ur.username = :username \n";
		sqlString += "    and ssp.permission = 'M' \n";
		sqlString += "    and ss.writable = 'T' \n";
		sqlString += "order by ss.name \n";

		Query query = entityManager.createQuery(sqlString);
		query.setParameter("username", username);
		List<?> list = query.getResultList();
		List<TSubset> rtn = DtsDataModelFactory.toSimpleSubsetList(list);
		return rtn;
	}

	/**
	 * Method toStatusValue.
	 * 
	 * @param status
	 * @return String
	 */
	private String toStatusValue(TItemStatus status) {
		String st = "";
		if (status != null)
			st = status.value();
		return st;
	}

	/**
	 * 
	 * @param query Query that will fetch subsets
	 * @param descriptor Describes attribute set to return with subset
	 * @return Executes the given query, marshals subsets, and populates attributes according to the attribute set descriptor
	 */
	private List<TSubset> fetchSubsets(Query query, TSubsetAttributeSetDescriptor descriptor) {
		System.out.println("++++++++++++++++++++");
		System.out.println("Calling fetchSubsets");
		List<?> resultList = query.getResultList();
		List<TSubset> subsetList = new ArrayList<>();
		int cnt = (resultList == null) ? 0 : resultList.size();
		System.out.println("Populating subsets (" + cnt + " subsets found)");
		int current = 0;
		SubsetExpressionParser parser = null;
		if (descriptor.isFetchExpression()) {
			parser = new SubsetExpressionParser();
		}
		for (Object obj : resultList) {
			current += 1;
			SubsetEntity result = (SubsetEntity) obj;
			TSubset subset = DtsDataModelFactory.toSubset(result, parser);
			populateSubsetAttributeSet(subset, descriptor, parser);
			subsetList.add(subset);
		}
		System.out.println("Finished fetchSubsets (" + subsetList.size() + " returned)");
		return subsetList;
	}

	/**
	 * @param xml
	 * @return Subset Expression described by the given XML
	 */
	public TSubsetExpression getSubsetExpressionForXml(String xml) {
		SubsetExpressionParser parser = new SubsetExpressionParser();
		TSubsetExpression rtn = DtsDataModelFactory.buildSubsetExpression(DtsDaoUtil.toUTF8CharsetBytes(xml), parser);
		return rtn;
	}

	/**
	 * @return The Subset identified by the given ID, with the given attribute set descriptor
	 */
	@Override
	public TSubset findSubsetById(int subsetId, TSubsetAttributeSetDescriptor descriptor) {
		SubsetExpressionParser parser = null;
		if (descriptor.isFetchExpression()) {
			parser = new SubsetExpressionParser();
		}
		TSubset subset = DtsDataModelFactory.toSubset(entityManager.find(SubsetEntity.class, subsetId), parser);
		populateSubsetAttributeSet(subset, descriptor, parser);
		return subset;
	}

	/**
	 * @param name Name to match against
	 * @param descriptor Dictates which attributes of the subset to return
	 * @return Marshals the Subset whose name matches the one given, or null if none exists
	 */
	@Override
	public TSubset findSubsetByName(String name, TSubsetAttributeSetDescriptor descriptor) {
		TSubset subset = null;
		Query query = entityManager.createQuery("SELECT n FROM SubsetEntity n WHERE n.name = :name").setParameter("name", name);
		SubsetExpressionParser parser = null;
		if (descriptor.isFetchExpression()) {
			parser = new SubsetExpressionParser();
		}
		try {
			subset = DtsDataModelFactory.toSubset((SubsetEntity) query.getSingleResult(), parser);
		} catch (NoResultException e) {
			return null;
		}
		populateSubsetAttributeSet(subset, descriptor, parser);
		return subset;
	}

	/**
	 * 
	 * Populates the given TSubset based on the desired attributes of the given TSubsetAttributeSetDescriptor 
	 * Populated attributes include the concept count, subset expression, build date, and attributes of a versioned content
	 * 
	 * @param subset Subset to populate (nothing is done if null)
	 * @param asd Dictates which attributes to populate (nothing is done if null)
	 */
	private void populateSubsetAttributeSet(TSubset subset, TSubsetAttributeSetDescriptor asd, SubsetExpressionParser parser) {
		if (subset == null || asd == null)
			return;

		if (asd.isFetchConceptCount() || asd.isFetchExpression()) {
			Calendar snapshotDate = asd.getSnapshotDate();

			//use current subset expression
			if (snapshotDate == null) {
				SubsetExpressionEntity entity = entityManager.find(SubsetExpressionEntity.class, subset.getId());
				if (entity != null) {
					if (asd.isFetchConceptCount()) {
						subset.setConceptCount(fetchSubsetConceptCount(subset));
					}
					if (asd.isFetchExpression()) {
						byte[] exprXML = entity.getSubsetExpression();
						subset.setExpression(DtsDataModelFactory.buildSubsetExpression(exprXML, parser));
						if (entity.getBuildDate() != null) {
							subset.setBuildTime(DtsDaoUtil.toDateTime(entity.getBuildDate()));
						}
					}
				}
			}
			//use subset as of snapshot date
			else {
				Query q = entityManager.createQuery("select t from SubsetExpressionArchEntity t where t.subsetId = :subsetId and t.revisionIn <= :time and t.revisionOut > :time")
						.setParameter("subsetId", subset.getId()).setParameter("time", new java.sql.Timestamp(snapshotDate.getTimeInMillis()));
				List<?> resultList = q.getResultList();
				SubsetExpressionArchEntity archEntity = null;
				if (resultList.size() > 0) {
					archEntity = (SubsetExpressionArchEntity) resultList.get(0);
				}

				if (archEntity != null) {
					if (asd.isFetchConceptCount()) {
						q = entityManager.createQuery("select count(t.conceptGid) from SubsetConceptArchEntity t where t.subsetId = :subsetId and t.revisionIn <= :time and t.revisionOut > :time")
								.setParameter("subsetId", subset.getId()).setParameter("time", new java.sql.Timestamp(snapshotDate.getTimeInMillis()));
						long count = 0;
						resultList = q.getResultList();
						if (resultList.size() > 0) {
							count = (Long) resultList.get(0);
						}
						subset.setConceptCount((int) count);
					}
					if (asd.isFetchExpression()) {
						byte[] exprXML = archEntity.getSubsetExpression();
						subset.setExpression(DtsDataModelFactory.buildSubsetExpression(exprXML, parser));
						if (archEntity.getBuildDate() != null) {
							subset.setBuildTime(DtsDaoUtil.toDateTime(archEntity.getBuildDate()));
						}
					}
				}
			}
		}
		populateVersionedContentAttributeSet(TContentType.SUBSET, subset, asd);
	}

	/**
	 * @param conceptId
	 * @param conceptNamespaceId
	 * @return All Subsets containing the concept identified by the given ID and namespace ID
	 */
	@Override
	public List<TSubset> fetchConceptSubsets(int conceptId, int conceptNamespaceId) {
		long conceptGid = DtsDaoUtil.toGid(conceptNamespaceId, conceptId);
		Query q = entityManager.createQuery(
				"select t from SubsetEntity t, SubsetConceptEntity r where t.id = r.subsetId and r.conceptGid = :conceptGid order by t.name")
				.setParameter("conceptGid", conceptGid);
		return fetchSubsets(q, new TSubsetAttributeSetDescriptor());
	}

	/**
	 * Adds a subset to the dts database. NOTE: This does not do a build, it
	 * simply creates a subset with no data.
	 * 
	 * @param subset TSubset to add. May not be null. Requires: name, authority, writable.
	 */
	@Override
	public TSubset addSubset(TSubset subset) {
		checkSubsetAdminPermission();
		String user = sessionContext.getCallerPrincipal().getName();

		int id = subset.getId();
		if (!DtsDaoUtil.isValidId(id)) {
			id = findNextContentId(TContentType.SUBSET);
		} else if (id < 0) {
			throw new DTSServerValidationException("Subset ID must be a positive integer.");
		}

		SubsetEntity entity = new SubsetEntity();
		entity.setAction(EditAction.ADD.value());
		entity.setId(id);
		entity.setName(subset.getName());
		entity.setAuthorityId(subset.getAuthority().getId());

		entity.setWritable(subset.isWritable() ? "T" : "F");

		if (subset.getDescription() != null) {
			entity.setDescription(subset.getDescription());
		}

		entity.setCreatedBy(user);
		entity.setCreatedDate(new Timestamp(System.currentTimeMillis()));

		Session session = entityManager.unwrap(Session.class);
		Object obj = session.get(SubsetEntity.class, entity.getId());
		if (obj != null) {
			session.evict(obj);
		}
		entityManager.flush();
		entityManager.persist(entity);
		subset.setId(entity.getId());
		// The 'Working' version, which takes the edits until publishContent renames it.
		SubsetVersionEntity working = new SubsetVersionEntity();
		working.setContentId(id);
		working.setId((int) generateContentItemId(TContentType.SUBSET, id, DtsData.VERSION_SEQ, 1));
		working.setName("Working");
		working.setReleaseDate(DtsConstants.WORKING_REVISION);
		working.setRevisionDate(DtsConstants.WORKING_REVISION);
		entityManager.persist(working);
		// grant manage permission on the new subset to its creator, via a role with subset admin permission
		String role = null;
		List<String> roles = userDao.findAssignedUserRoles(sessionContext.getCallerPrincipal().getName());
		for (String checkRole : roles) {
			TUserRole r = userDao.findUserRole(checkRole);
			if (r != null) {
				for (TAdminPermission p : r.getAdminPermissions()) {
					if (p.equals(TAdminPermission.SUBSET_ADMIN)) {
						role = checkRole;
						break;
					}
				}
				if (role != null) {
					break;
				}
			}
		}
		userDao.grantSubsetManagePermission(sessionContext.getCallerPrincipal().getName(), subset, role);
		entityManager.flush();
		return subset;
	}

	private int findPreviewSubsetId(int subsetId) {
		if (!DtsDaoUtil.isValidId(subsetId)) {
			// generate a separate id for the preview
			return commonDao.generateSubsetPreviewId();
		} else if (subsetId < 0) {
			throw new DTSServerValidationException("Subset ID must be a positive integer.");
		} else {
			return subsetId;
		}
	}

	/**
	 * @param subsetExpressionXml
	 * @return List of up to 1000 TConcept matching the given Subset Expression
	 *         XML; the expression is wrapped in a {@link TPreviewOptions}
	 *         object and previewed without a subset id.
	 *         <p/>
	 *         See {@link #fetchSubsetPreview(TPreviewOptions)} for information
	 *         on the options that are available.
	 */
	public List<TConcept> fetchSubsetPreview(String subsetExpressionXml) {
		
		SubsetExpressionParser parser = new SubsetExpressionParser();
		TSubsetExpression exp = DtsDataModelFactory.buildSubsetExpression(DtsDaoUtil.toUTF8CharsetBytes(subsetExpressionXml), parser);
		TPreviewOptions options = new TPreviewOptions();
		options.setSubsetExpression(exp);
		options.setPreviewType(3);
		options.setSubsetId(-1);
		// set limit
		options.setLimit(1000);
		List<TConcept> rtn = fetchSubsetPreview(options);
		return rtn;
	}

	/**
	 * @param options
	 *            Requires a valid subset expression. To compare against an
	 *            existing subset, an existing subset identifier must be
	 *            provided. The limit attribute will be applied to all the
	 *            preview calculations (1000 if not positive).
	 * @return List of TConcept's returned by executing the given query options.
	 *         Depending on preview type, the concepts may be those that are
	 *         either added to the subset, removed, or currently match the
	 *         subset.
	 */
	@Override
	public List<TConcept> fetchSubsetPreview(TPreviewOptions options) {
		System.out.println("Started Preview computing for Subset " + options.getSubsetId());
		String mapKey = "P";
		long snapshotDate = System.currentTimeMillis();
		int previewSubsetId = findPreviewSubsetId(options.getSubsetId());
		String scpTable = createSCPreviewTable();
		saveSubsetConceptsToStaging(scpTable, previewSubsetId, mapKey, options.getSubsetExpression(), new Timestamp(snapshotDate), true);
		String mapKeyPattern = mapKey + "%";
		Query query;
		if ((previewSubsetId > 0) && (1 == options.getPreviewType())) {
			// preview concepts that are not yet in the subset
			query = entityManager
					.createNativeQuery("select distinct c.namespace_id, c.id, "
							+ getVarcharCol("c.name", 749)
							+ " AS c_name,"
							+ getVarcharCol("c.code", 32)
							+ ", c.status, c.revision_in, c.revision_out, scp.snapshot_date from dts_concept_arch c, "
							+ scpTable
							+ " scp where c.gid = scp.concept_gid and c.revision_in <= scp.snapshot_date and c.revision_out > scp.snapshot_date and scp.subset_id = :subsetId and scp.preview_key like :mapKey and not exists (select 1 from dts_subset_concept sc where sc.concept_gid = scp.concept_gid and scp.snapshot_date = sc.snapshot_date and sc.subset_id = :subsetId) order by c_name")
					.setParameter("subsetId", previewSubsetId).setParameter("mapKey", mapKeyPattern);
		} else if ((previewSubsetId > 0) && (2 == options.getPreviewType())) {
			// subset concepts that are no longer in the preview
			query = entityManager
					.createNativeQuery(" select distinct c.namespace_id, c.id, "
							+ getVarcharCol("c.name", 749)
							+ " AS c_name,"
							+ getVarcharCol("c.code", 32)
							+ ", c.status, c.revision_in, c.revision_out, sc.snapshot_date from dts_concept_arch c, dts_subset_concept sc where c.gid = sc.concept_gid and c.revision_in <= sc.snapshot_date and c.revision_out > sc.snapshot_date and sc.subset_id = :subsetId and not exists (select 1 from "
							+ scpTable
							+ " scp where scp.concept_gid = sc.concept_gid and scp.snapshot_date = sc.snapshot_date and scp.subset_id = :subsetId and scp.preview_key like :mapKey) order by c_name")
					.setParameter("subsetId", options.getSubsetId()).setParameter("mapKey", mapKeyPattern);
		} else {
			// all concepts matching the expression
			String sqlString = "";
			sqlString += "select distinct \n";
			sqlString += "    c.namespace_id, c.id, c.name AS c_name, c.code, c.status, max(c.revision_in) as revision_in, max(c.revision_out) as revision_out, scp.snapshot_date \n";
			sqlString += " from \n";
			sqlString += "    dts_concept_arch c, " + scpTable + " scp \n";
			sqlString += " where \n";
			sqlString += "    c.revision_in <= scp.snapshot_date \n";
			sqlString += "    and c.revision_out > scp.snapshot_date \n";
			sqlString += "    and c.gid = scp.concept_gid \n";
			sqlString += "    and scp.subset_id = :subsetId \n";
			sqlString += "    and scp.preview_key like :mapKey \n";
			sqlString += "group by c.namespace_id, c.id, c.name, c.code, c.status, scp.snapshot_date \n";
			sqlString += "order by c_name \n";
			query = entityManager.createNativeQuery(sqlString);
			query.setParameter("subsetId", previewSubsetId);
			query.setParameter("mapKey", mapKeyPattern);
		}


		// set max rows 
		int maxResults = (options.getLimit() > 0) ? options.getLimit() : 1000;
		query.setMaxResults(maxResults);

		System.out.println("Getting subset data from the database");
		String sqlString = DtsQueryParser.getExecutedQueryString(query);
		System.out.println("EXECUTING QUERY: \n" + sqlString);
		List resultList = query.getResultList();
		ArrayList<TConcept> conList = new ArrayList<TConcept>();
		DBType dbType = sharedDataBean.getSqlStatementConfig().getDbType();
		for (int i = 0; i < resultList.size(); i++) {
			Object[] items = (Object[]) resultList.get(i);
			int namespaceId = Integer.parseInt(items[0].toString());
			int id = Integer.parseInt(items[1].toString());
			TConcept con = new TOntylogConcept();
			con.setNamespaceId(namespaceId);
			con.setId(id);
			con.setName((String) items[2]);
			con.setCode((String) items[3]);
			con.setStatus(TItemStatus.fromValue(items[4].toString()));
			con.setRevisionIn(DtsDaoUtil.toDateTime(DtsDataModelFactory.toTimestamp(items[5], dbType)));
			con.setRevisionOut(DtsDaoUtil.assignRevisionOut(DtsDataModelFactory.toTimestamp(items[6], dbType).getTime()));
			con.setSnapshotDate(DtsDaoUtil.toDateTime(DtsDataModelFactory.toTimestamp(items[7], dbType)));
			conList.add(con);

			if (i == (maxResults - 1)) {
				break;
			}
		}
		System.out.println("Finished Preview computing for Subset " + options.getSubsetId());
		return conList;
	}

	@Override
	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void buildSubsetAsync(int subsetId) {
		System.out.println("Staring asynchronous build for Subset " + subsetId);
		boolean result = buildSubset(subsetId);
		System.out.println("Asynchronous build for Subset " + subsetId + (result ? " completed." : " failed."));
	}

	/**
	 * Build the subset based on the subset expression. Looks at each
	 * NamespaceFilter and gets all the gids after the filter is applied and
	 * saves them to the SubsetConceptPreview table. Then uses those gids to
	 * create concept and hierarchy archive records.
	 * 
	 * @return true if the build was completed and data was saved
	 */
	@Override
	public boolean buildSubset(int subsetId) {
		checkSubsetWritePermission(subsetId);
		SubsetExpressionEntity exprEntity = entityManager.find(SubsetExpressionEntity.class, subsetId, LockModeType.PESSIMISTIC_WRITE);
		if (exprEntity == null) {
			return false;
		}
		Timer timer = new Timer();
		timer.start();
		System.out.println("Started Build for Subset " + subsetId);

		byte[] exprXML = exprEntity.getSubsetExpression();
		System.out.println("Build Subset Expression:\n" + exprXML);
		System.out.println("Starting subset expression build");
		SubsetExpressionParser parser = new SubsetExpressionParser();
		TSubsetExpression expression = DtsDataModelFactory.buildSubsetExpression(exprXML, parser);
		System.out.println("Creating subset revision");
		TSubsetRevision revision = createSubsetRevision(subsetId);
		Timestamp revisionIn = new Timestamp(revision.getRevision().getTimeInMillis());
		System.out.println("Creating sc preview table");
		String scpTable = createSCPreviewTable();
		boolean saved = saveSubsetConceptsToStaging(scpTable, subsetId, "S", expression, revisionIn, true);
		if (saved) {
			// update concept info with build results
			System.out.println("Saving concepts");
			saveSubsetConcepts(scpTable, revision, "S%");

			// update hierarchy
			System.out.println("Saving hieararchy");
			saveSubsetHierarchy(revision);

			// update builddate
			System.out.println("Setting build date");
			exprEntity.setBuildDate(revisionIn);
			System.out.println("Doing merge");
			entityManager.merge(exprEntity);
			timer.stop();

			System.out.println("Finished Successful Build for Subset " + subsetId + " in " + timer.getElapsedTimeAsString());
			return true;

		} else {
			logger.warn("Finished Build for Subset " + subsetId + ". Concept and Hierarchy Data was not saved.");
			timer.stop();
			return false;
		}
	}

	/**
	 * Creates the sql for the expression (or for each of its namespace and
	 * subset filters) and puts all the gids from the executed queries into the
	 * preview table under the given subset id and action key. Uses the
	 * saveSubsetConceptPreview method to execute the sql.
	 * 
	 * @param scpTable
	 *            Table to save concept preview to
	 * @param subsetId
	 *            Subset ID
	 * @param action
	 *            Action to associate with preview.
	 * @param expression
	 *            Expression to create subset preview for
	 * @param snapshotTime
	 *            Time to save with the given preview
	 * 
	 * @return true if the subset expression was saved successfully
	 */
	protected boolean saveSubsetConceptsToStaging(String scpTable, int subsetId, String action, TSubsetExpression expression, Timestamp snapshotTime) {
		return saveSubsetConceptsToStaging(scpTable, subsetId, action, expression, snapshotTime, false);
	}

	/**
	 * 
	 * @param scpTable
	 * @param subsetId
	 * @param action
	 * @param expression
	 * @param snapshotTime
	 * @param snapshotTimeIsCurrentTime
	 * @return true if the subset expression was saved successfully
	 */
	protected boolean saveSubsetConceptsToStaging(String scpTable, int subsetId, String action, TSubsetExpression expression, Timestamp snapshotTime,
			boolean snapshotTimeIsCurrentTime) {
		System.out.println("Saving subset concepts to staging");
		validateSubsetExpression(expression);

		// clear previous preview rows for this subset
		deleteSubsetConceptPreview(subsetId, scpTable);

		String sql;
		Map<String, Object> paramMap = new HashMap<String, Object>();

		// save available sql sentences for subset expression
		sql = expression.getSql();
		if (sql != null) {
			return saveSubsetConceptPreview(scpTable, subsetId, action, sql, paramMap, snapshotTime);
		}

		// otherwise save available sql sentences for subset expression by
		// looping through namespace and subset filters
		SubsetBuilder builder = new SubsetBuilder(entityManager, namespaceDao, sharedDataBean, subsetId, scpTable);
		List<SENamespaceFilter> nsFilters = expression.getNamespaceFilters();
		for (SENamespaceFilter nsFilter : nsFilters) {
			System.out.println("NS filter: " + nsFilter.getNamespaceName() + "::" + toStatusValue(nsFilter.getStatus()));
			paramMap.clear();
			int namespaceId = nsFilter.getNamespaceId();
			Calendar snapshotDate = nsFilter.getSnapshotDate();
			boolean isNotLocal = this.isNotLocal(namespaceId);
			boolean isMostRecentVersion = isMostRecentVersion(namespaceId, snapshotDate);
			boolean isExtension = isExtension(namespaceId);
			Integer baseNamespaceId = getBaseNamespaceId(namespaceId);

			sql = builder.createNamespaceFilterSQL(nsFilter, paramMap, isNotLocal, isMostRecentVersion, isExtension, baseNamespaceId);

			paramMap.put("namespaceId", nsFilter.getNamespaceId());
			paramMap.put("baseNamespaceId", builder.findBaseNamespaceId(nsFilter.getNamespaceId()));
			Timestamp timeStampForThisFilter = snapshotTime;
			Timestamp namespaceSnapshotTime = snapshotTime;
			// the current namespace version (or the most recent version of a
			// non-local namespace) is read from the working archive records;
			// otherwise the archive records as of the filter's snapshot date
			// are used
			if (this.isCurrentNamespaceVersion(namespaceId, snapshotDate) || (isNotLocal && isMostRecentVersion)) {
				timeStampForThisFilter = DtsConstants.WORKING_REVISION_MINIMUM;
				namespaceSnapshotTime = DtsConstants.WORKING_REVISION;
				paramMap.put("time", timeStampForThisFilter);
			} else {
				timeStampForThisFilter = new Timestamp(nsFilter.getSnapshotDate().getTimeInMillis());
				paramMap.put("time", timeStampForThisFilter);
			}

			// save the gids for this filter to the preview table
			saveSubsetConceptPreview(scpTable, subsetId, action + ":" + nsFilter.getNamespaceId(), sql, paramMap, namespaceSnapshotTime, snapshotTimeIsCurrentTime);
		}

		List<SESubsetFilter> ssFilters = expression.getSubsetFilters();
		for (SESubsetFilter ssFilter : ssFilters) {
			paramMap.clear();

			sql = builder.createSubsetFilterSQL(ssFilter, paramMap);

			paramMap.put("subsetId", ssFilter.getSubsetId());
			// the current subset version is read from the working archive
			// records; otherwise the archive records as of the filter's
			// snapshot date are used
			if (isCurrentSubsetVersion(ssFilter.getSubsetId(), ssFilter.getSnapshotDate())) {
				paramMap.put("time", DtsConstants.WORKING_REVISION);
			} else {
				paramMap.put("time", new Timestamp(ssFilter.getSnapshotDate().getTimeInMillis()));
			}
			// save the gids for this filter to the preview table
			saveSubsetConceptPreview(scpTable, subsetId, action + ":" + ssFilter.getSubsetId(), sql, paramMap, snapshotTime, snapshotTimeIsCurrentTime);
		}
		return true;
	}

	private boolean isCurrentNamespaceVersion(int namespaceId, Calendar snapshotDate) {
		// check version to see if there is a version with an id
		// between given snapshot date and working revision
		if (snapshotDate == null) {
			return true;
		}
		Query q = entityManager
				.createQuery("select t.id from VersionEntity t where t.contentId = :namespaceId and t.revisionDate >= :time and t.revisionDate < :workingRevision")
				.setParameter("namespaceId", namespaceId).setParameter("time", new java.sql.Timestamp(snapshotDate.getTimeInMillis()))
				.setParameter("workingRevision", DtsConstants.WORKING_REVISION_MINIMUM);
		List<?> resultList = q.getResultList();
		if (resultList.size() < 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks the namespace version records below the working revision.
	 * 
	 * @param namespaceId
	 * @param snapshotDate
	 * @return true if no version of the namespace is dated after the given snapshot date
	 */
	private boolean isMostRecentVersion(int namespaceId, Calendar snapshotDate) {
		if (snapshotDate == null) {
			return true;
		}
		String sqlString = "";
		sqlString += "select version from VersionEntity version \n";
		sqlString += "where version.contentId = :namespaceId \n";
		sqlString += "and version.revisionDate < :workingRevision \n";
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("namespaceId", namespaceId);
		query.setParameter("workingRevision", DtsConstants.WORKING_REVISION_MINIMUM);
		List<?> resultList = query.getResultList();
		List<VersionEntity> data = (List<VersionEntity>) resultList;
		for (VersionEntity row : data) {
			Timestamp time = row.getRevisionDate();
			if (time != null) {
				long timeInMills = time.getTime();
				long snapshotInMills = snapshotDate.getTimeInMillis();
				if (timeInMills > snapshotInMills) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean isCurrentSubsetVersion(int subsetId, Calendar snapshotDate) {
		// check sub-version to see if there is a sub-version with an id
		// between given snapshot date and working revision
		if (snapshotDate == null) {
			return true;
		}
		Query q = entityManager
				.createQuery("select t.id from SubsetVersionEntity t where t.contentId = :subsetId and t.revisionDate >= :time and t.revisionDate < :workingRevision")
				.setParameter("subsetId", subsetId).setParameter("time", new java.sql.Timestamp(snapshotDate.getTimeInMillis()))
				.setParameter("workingRevision", DtsConstants.WORKING_REVISION_MINIMUM);
		List<?> resultList = q.getResultList();
		if (resultList.size() < 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates records in the SubsetConcept (and arch) table based on the gids
	 * in the given preview table, replacing the previous working records.
	 * 
	 * @param scpTable
	 *            Table to read the preview gids from
	 * @param revision
	 *            Revision to save data as
	 * @param previewKeyPattern
	 *            LIKE pattern selecting the preview rows to save
	 */
	protected void saveSubsetConcepts(String scpTable, TSubsetRevision revision, String previewKeyPattern) {
		Query query;

		// delete old subset concept records and archive old arch records
		query = entityManager.createNativeQuery("DELETE FROM dts_subset_concept WHERE subset_id = :subsetId");
		query.setParameter("subsetId", revision.getSubsetId());
		query.executeUpdate();
		query = entityManager
				.createNativeQuery("UPDATE dts_subset_concept_arch  SET revision_out = :revisionOut WHERE subset_id = :subsetId AND revision_out >= :workingRevision");
		query.setParameter("subsetId", revision.getSubsetId());
		query.setParameter("revisionOut", new Timestamp(revision.getRevision().getTimeInMillis()));
		query.setParameter("workingRevision", DtsConstants.EDITED_REVISION_MINIMUM);
		query.executeUpdate();

		// transfer new records to subset concept table
		query = entityManager
				.createNativeQuery("INSERT INTO dts_subset_concept (subset_id, concept_gid, snapshot_date, action, revision_in) SELECT DISTINCT subset_id, concept_gid, snapshot_date, 'S', :revisionIn FROM "
						+ scpTable + " WHERE subset_id = :subsetId AND preview_key LIKE :previewKey");
		query.setParameter("revisionIn", new Timestamp(revision.getRevision().getTimeInMillis()));
		query.setParameter("subsetId", revision.getSubsetId());
		query.setParameter("previewKey", previewKeyPattern);
		query.executeUpdate();

		// archive subset concept records that were just saved
		query = entityManager
				.createNativeQuery("INSERT INTO dts_subset_concept_arch (subset_id, concept_gid, snapshot_date, revision_in, revision_out) SELECT subset_id, concept_gid, snapshot_date, revision_in, :workingRevision FROM dts_subset_concept sc WHERE sc.subset_id = :subsetId");
		query.setParameter("subsetId", revision.getSubsetId());
		query.setParameter("workingRevision", DtsConstants.EDITED_REVISION);
		query.executeUpdate();
	}

	/**
	 * Helper method that returns all the subset concepts in the given namespace
	 * that belong to the given subset ID; uses a native query on the working
	 * data for the dts_subset_concept table.
	 * 
	 * @param subsetId
	 *            Subset ID to build results for
	 * @param nid
	 *            Namespace with desired gids
	 * 
	 * @return List of namespace gids that are part of the given subset id.
	 */
	private List<?> fetchSubsetNamespaceGids(int subsetId, int nid) {
		long lowGid = DtsDaoUtil.toGid(nid, 0);
		long highGid = DtsDaoUtil.toGid(nid + 1, 0);
		Query query = entityManager.createNativeQuery(
				"SELECT concept_gid FROM dts_subset_concept WHERE concept_gid > " + lowGid + " AND concept_gid < " + highGid + " AND subset_id = " + subsetId);
		return query.getResultList();
	}

	/**
	 * Returns all the namespaces of the concepts in a subset.
	 * 
	 * @param subsetId
	 *            Subset ID
	 * @return List of integers identifying namespaces whose concepts are in
	 *         the given subset.
	 */
	private List<Integer> fetchSubsetNamespacesTheHardWay(int subsetId) {
		List<Integer> subsetNids = new ArrayList<>();
		Query query = entityManager.createNativeQuery(
				"SELECT DISTINCT namespace_id FROM dts_subset_concept sc JOIN dts_concept c ON c.gid = sc.concept_gid WHERE sc.subset_id = :subsetId")
				.setParameter("subsetId", subsetId);
		List<?> r = query.getResultList();
		for (Object o : r) {
			subsetNids.add(Integer.parseInt(o.toString()));
		}
		return subsetNids;
	}

	/**
	 * Saves purely archive records to the subset hierarchy table based on the
	 * working build data saved for the given subset.
	 * 
	 * @param revision
	 *            Requires a valid subset ID and a revision to store the data
	 *            under.
	 */
	protected void saveSubsetHierarchy(TSubsetRevision revision) {
		System.out.println("Getting subset namespaces");
		List<Integer> nidList = fetchSubsetNamespaces(revision.getSubsetId());
		if ((nidList.size() == 1) && (nidList.get(0).intValue() == -1)) {
			nidList = fetchSubsetNamespacesTheHardWay(revision.getSubsetId());
		}

		System.out.println("Processing " + nidList.size() + " namespaces for subset");
		int cnt = 0;
		for (Integer nid : nidList) {
			cnt++;
			System.out.println("Processing namespace " + cnt + " of " + nidList.size());
			NamespaceEntity nsEntity = entityManager.find(NamespaceEntity.class, nid);
			if (nsEntity == null) {
				continue;
			}
			System.out.println("Getting namespace gids");
			List<?> resultList = fetchSubsetNamespaceGids(revision.getSubsetId(), nid);
			System.out.println("Got " + resultList.size() + " gids");

			// add the base namespace gids when the base is not processed on its own
			List<?> baseResultList = new ArrayList<>();
			int baseNid = (nsEntity.getBaseNamespaceId() == null) ? -1 : nsEntity.getBaseNamespaceId();
			if ((baseNid > 0) && (!nidList.contains(baseNid))) {
				System.out.println("Getting base result list");
				baseResultList = fetchSubsetNamespaceGids(revision.getSubsetId(), baseNid);
				System.out.println("Got base result list");
			}

			System.out.println("creating conGids list");
			long[] conGids = new long[resultList.size() + baseResultList.size()];
			for (int i = 0; i < resultList.size(); i++) {
				Object result = resultList.get(i);
				conGids[i] = Long.parseLong(result.toString());
			}
			System.out.println("conGids list created");
			int offSet = resultList.size();
			System.out.println("adding conGids to list");
			for (int i = 0; i < baseResultList.size(); i++) {
				Object result = baseResultList.get(i);
				conGids[offSet + i] = Long.parseLong(result.toString());
			}
			System.out.println("done adding conGids to list");
			System.out.println("Creating query");
			Query query = entityManager
					.createQuery(
							"select t.snapshotDate from SubsetRefEntity t where t.contentId = :contentId and t.contentType = 'N' and t.subsetId = :subsetId")
					.setParameter("contentId", nid).setParameter("subsetId", revision.getSubsetId());
			resultList = query.getResultList();
			Timestamp snapshotDate = DtsConstants.WORKING_REVISION_MINIMUM;
			if (resultList.size() > 0) {
				snapshotDate = (Timestamp) resultList.get(0);
			}
			if ("T".equals(nsEntity.getNamespaceType())) {
				query = entityManager
						.createNativeQuery(
								"select n.to_concept_gid, n.from_concept_gid from dts_concept_assn_arch n, dts_association_type_arch t where n.type_gid = t.gid and n.revision_in <= :time and n.revision_out > :time and t.revision_in <= :time and t.revision_out > :time and t.namespace_id = :namespaceId and t.name = 'Parent Of'")
						.setParameter("namespaceId", nid).setParameter("time", snapshotDate);
			} else {
				String hint = "";
				if (this.sharedDataBean.isOracle()) {
					hint = "/*+ index(n direct_sups_arch_rin) */ ";
				}
				query = entityManager
						.createNativeQuery(
								"select " + hint + "n.concept_gid, n.superconcept_gid from dts_direct_sups_arch n where n.revision_in <= :time and n.revision_out > :time and n.namespace_id IN (:namespaceId, :baseNamespaceId)")
						.setParameter("namespaceId", nid).setParameter("baseNamespaceId", baseNid).setParameter("time", snapshotDate);
			}
			System.out.println("Getting first result list");
			String sqlString = DtsQueryParser.getExecutedQueryString(query);
			System.out.println("SQL: \n" + sqlString);
			resultList = query.getResultList();
			System.out.println("Got " + resultList.size() + " records");
			ArrayList<long[]> graph = new ArrayList<long[]>();
			for (Object result : resultList) {
				Object[] gids = (Object[]) result;
				graph.add(new long[] { ((Number) gids[0]).longValue(), ((Number) gids[1]).longValue() });
			}

			// add root concepts with a 0 parent
			query = entityManager
					.createQuery(
							"select distinct n.conceptGid from RootConceptArchEntity n where n.revisionIn <= :time and n.revisionOut > :time and n.namespaceId IN (:namespaceId, :baseNamespaceId)")
					.setParameter("namespaceId", nid).setParameter("baseNamespaceId", baseNid).setParameter("time", snapshotDate);
			System.out.println("executing root nodes query");
			resultList = query.getResultList();
			System.out.println("got " + resultList.size() + " root nodes");
			System.out.println("building list");
			for (Object result : resultList) {
				Long rootGid = (Long) result;
				graph.add(new long[] { rootGid.longValue(), 0L });
			}
			System.out.println("done building list");

			// without root concepts, use the concepts whose term property value is "V-" + namespace code as roots
			if (resultList.size() == 0 && "T".equals(nsEntity.getNamespaceType())) {
				query = entityManager
						.createQuery(
								"select distinct c.gid from ConceptArchEntity c, SynonymArchEntity s, TermPropertyArchEntity p where c.namespaceId = :namespaceId and c.revisionIn <= :time and c.revisionOut > :time and s.conceptGid = c.gid and s.revisionIn <= :time and s.revisionOut > :time and s.termGid = p.termGid and p.revisionIn <= :time and p.revisionOut > :time and p.valueUIndexable = :valUIdx and p.value = :value")
						.setParameter("namespaceId", nsEntity.getId())
						.setParameter("valUIdx",
								("V-" + nsEntity.getCode()).toUpperCase()
										.substring(0, Math.min(255, ("V-" + nsEntity.getCode()).length())))
						.setParameter("value", ("V-" + nsEntity.getCode()))
						.setParameter("time", snapshotDate);
				System.out.println("executing query");
				resultList = query.getResultList();
				System.out.println("creating list");
				for (Object result : resultList) {
					Long rootGid = (Long) result;
					graph.add(new long[] { rootGid.longValue(), 0L });
				}
				System.out.println("Done creating list");
			}

			SubDagExtractor subDagExtractor = new SubDagExtractor(graph, conGids);
			if ("T".equals(nsEntity.getNamespaceType())) {
				nsEntity.getId();
				System.out.println("Checking for cycles");
			}
			System.out.println("extracting graph");
			graph = subDagExtractor.extractDag();

			System.out.println("adding new hierarch archive concepts");
			Set<long[]> gidBatch = new HashSet<long[]>();
			int updateCount = 0;
			System.out.println("executing update for " + graph.size() + " parameters");
			Timer timer = new Timer();
			timer.start();
			for (Object arc : graph) {
				long gids[] = (long[]) arc;
				// Skip root arcs
				if (gids[1] == 0L) {
					continue;
				}
				updateCount++;
				gidBatch.add(gids);

				if (gidBatch.size() >= BATCH_SIZE) {
					insertSubsetHierarchyBatch(gidBatch, revision.getSubsetId());
					gidBatch.clear();
				}

				if ((updateCount % LOG_BATCH_SIZE) == 0) {
					System.out.println("Adding hierarchy records:  " + updateCount + " of " + graph.size());
				}
			}

			// Insert any remaining records
			insertSubsetHierarchyBatch(gidBatch, revision.getSubsetId());
			gidBatch.clear();
			timer.stop();

			System.out.println("Added hierarchy records:  " + updateCount + " of " + graph.size() + " in " + timer.getElapsedTimeAsString());
		}

		// Retire current working hierarchy
		System.out.println("retiring existing hierarchy");
		Query query = entityManager
				.createNativeQuery(
						"UPDATE dts_subset_hierarchy_arch SET revision_out = :revisionOut WHERE subset_id = :subsetId AND revision_in < :revisionOut AND revision_out >= :editedRevision")
				.setParameter("subsetId", revision.getSubsetId()).setParameter("revisionOut", new Timestamp(revision.getRevision().getTimeInMillis()))
				.setParameter("editedRevision", DtsConstants.EDITED_REVISION);
		query.executeUpdate();
		System.out.println("done with query");

		System.out.println("deleting current working hierarchy");
		query = entityManager.createNativeQuery("DELETE FROM dts_subset_hierarchy WHERE subset_id = :subsetId").setParameter("subsetId", revision.getSubsetId());
		query.executeUpdate();
		System.out.println("done deleting current working hierarchy");

		System.out.println("setting new hierarchy revision");
		query = entityManager
				.createNativeQuery(
						"UPDATE dts_subset_hierarchy_arch SET revision_in = :revisionIn, revision_out = :revisionOut WHERE subset_id = :subsetId AND revision_in >= :editedRevision")
				.setParameter("subsetId", revision.getSubsetId()).setParameter("revisionIn", new Timestamp(revision.getRevision().getTimeInMillis()))
				.setParameter("revisionOut", DtsConstants.EDITED_REVISION).setParameter("editedRevision", DtsConstants.EDITED_REVISION);
		query.executeUpdate();
		System.out.println("done setting new hierarchy revision");

		System.out.println("migrating working hierarchy");
		query = entityManager
				.createNativeQuery(
						"INSERT INTO dts_subset_hierarchy (subset_id, superconcept_gid, concept_gid, action, revision_in) SELECT subset_id, superconcept_gid, concept_gid, 'S', revision_in FROM dts_subset_hierarchy_arch WHERE subset_id = :subsetId AND revision_out >= :editedRevision")
				.setParameter("subsetId", revision.getSubsetId()).setParameter("editedRevision", DtsConstants.EDITED_REVISION);
		query.executeUpdate();
		System.out.println("done migrating working hierarch");
		System.out.println("DONE!");
	}

	/**
	 * Inserts the given (concept gid, superconcept gid) pairs into the subset
	 * hierarchy archive table with a single statement, then flushes and clears
	 * the entity manager.
	 * 
	 * @return number of rows inserted
	 */
	private int insertSubsetHierarchyBatch(Set<long[]> values, int subsetId) {
		int rowsInserted = 0;
		if (values.size() > 0) {
			List<String> valueClauses = new ArrayList<String>();

			if (this.sharedDataBean.isOracle()) {
				for (long[] gids : values) {
					valueClauses
							.add("select " + subsetId + " ssId, " + gids[0] + " cGid, " + gids[1] + " sGid, to_timestamp('" + DtsConstants.EDITED_REVISION
									+ "', 'YYYY-MM-DD HH24:MI:SS.FF') rIn, to_timestamp('" + DtsConstants.WORKING_REVISION
									+ "', 'YYYY-MM-DD HH24:MI:SS.FF') rOut from dual");
				}
			} else {
				for (long[] gids : values) {
					valueClauses.add("(" + subsetId + ", " + gids[0] + ", " + gids[1] + ", '" + DtsConstants.EDITED_REVISION + "', '"
							+ DtsConstants.WORKING_REVISION + "')");
				}
			}

			String sql = "INSERT INTO dts_subset_hierarchy_arch (subset_id, concept_gid, superconcept_gid, revision_in, revision_out) ";
			if (this.sharedDataBean.isOracle()) {
				String joined = BasicDaoBean.joinStrings(valueClauses, " union all ");
				sql += " with valueset as ( " + joined + ") select * from valueset ";

			} else {
				String joined = BasicDaoBean.joinStrings(valueClauses, ",");
				sql += "values " + joined;
			}

			rowsInserted = entityManager.createNativeQuery(sql).executeUpdate();
			this.entityManager.flush();
			this.entityManager.clear();
		}
		return rowsInserted;
	}

	/**
	 * Removes all previous gids in the preview table associated with the given
	 * subset.
	 * 
	 * @param subsetId
	 *            Subset ID
	 */
	protected void deleteSubsetConceptPreview(int subsetId, String scpTable) {
		Query query = entityManager.createNativeQuery("DELETE FROM " + scpTable + " WHERE subset_id = :subsetId");
		query.setParameter("subsetId", subsetId);
		query.executeUpdate();
	}

	/**
	 * Saves the info that will be used to build a subset in the background, and
	 * is also what is previewed on the website.
	 * 
	 * @param scpTable
	 *            Preview table to save to
	 * @param subsetId
	 *            Subset ID
	 * @param previewKey
	 *            Key to associate with preview
	 * @param sql
	 *            SQL selecting the concept gids to save
	 * @param paramMap
	 *            Parameters for the given SQL (possibly empty)
	 * @param snapshotTime
	 *            Time of the records to be saved
	 * 
	 * @return true if the records were saved
	 */
	protected boolean saveSubsetConceptPreview(String scpTable, int subsetId, String previewKey, String sql, Map<String, Object> paramMap,
			Timestamp snapshotTime) {
		return saveSubsetConceptPreview(scpTable, subsetId, previewKey, sql, paramMap, snapshotTime, false);
	}

	protected boolean saveSubsetConceptPreview(String scpTable, int subsetId, String previewKey, String sql, Map<String, Object> paramMap,
			Timestamp snapshotTime, boolean snapshotTimeIsCurrentTime) {
		if ((snapshotTime == null) || (snapshotTime.getTime() >= DtsConstants.EDITED_REVISION.getTime())) {
			snapshotTime = DtsConstants.WORKING_REVISION;
		}

		String queryString = "";
		DBType dbType = sharedDataBean.getSqlStatementConfig().getDbType();
		queryString = "";
		if (dbType == DBType.MYSQL) {
			if ((snapshotTime != null) && (snapshotTime.equals(DtsConstants.WORKING_REVISION))) {
				queryString = "INSERT IGNORE INTO "
						+ scpTable
						+ " (subset_id, preview_key, concept_gid, snapshot_date) \nSELECT DISTINCT :previewSubsetId, :previewKey, scp.gid, :snapshotTime \nFROM (" + sql + ") scp ";
				paramMap.put("snapshotTime", snapshotTime);
			} else if ((snapshotTime != null) && (snapshotTimeIsCurrentTime)) {
				queryString = "INSERT IGNORE INTO "
						+ scpTable
						+ " (subset_id, preview_key, concept_gid, snapshot_date) \nSELECT DISTINCT :previewSubsetId subset_id, :previewKey preview_key, scp.gid concept_gid, scp.snapshot_date snapshot_date \nFROM ("
						+ sql + ") scp GROUP BY scp.gid, scp.snapshot_date \n";
			} else if ((snapshotTime != null) && (!snapshotTimeIsCurrentTime)) {
				queryString = "INSERT IGNORE INTO "
						+ scpTable
						+ " (subset_id, preview_key, concept_gid, snapshot_date) \nSELECT DISTINCT :previewSubsetId subset_id, :previewKey preview_key, scp.gid concept_gid, scp.snapshot_date snapshot_date \nFROM ("
						+ sql + ") scp where scp.snapshot_date <= :snapshotTime GROUP BY scp.gid, scp.snapshot_date \n";
				paramMap.put("snapshotTime", snapshotTime);
			} else {
				queryString = "INSERT IGNORE INTO "
						+ scpTable
						+ " (subset_id, preview_key, concept_gid, snapshot_date) \nSELECT DISTINCT :previewSubsetId subset_id, :previewKey preview_key, scp.gid concept_gid, scp.snapshot_date snapshot_date \nFROM ("
						+ sql + ") scp GROUP BY scp.gid, scp.snapshot_date \n";
			}
		} else {
			if ((snapshotTime != null) && (snapshotTime.equals(DtsConstants.WORKING_REVISION))) {
				queryString = "MERGE INTO "
						+ scpTable
						+ " t USING (SELECT DISTINCT :previewSubsetId subset_id, :previewKey preview_key, scp.gid concept_gid, :snapshotTime snapshot_date FROM ("
						+ sql
						+ ") scp) s ON (t.subset_id = s.subset_id AND t.preview_key = s.preview_key AND t.concept_gid = s.concept_gid AND t.snapshot_date = s.snapshot_date) WHEN NOT MATCHED THEN INSERT (subset_id, preview_key, concept_gid, snapshot_date) VALUES (s.subset_id, s.preview_key, s.concept_gid, s.snapshot_date)";
				paramMap.put("snapshotTime", snapshotTime);
			} else if ((snapshotTime != null) && (snapshotTimeIsCurrentTime)) {
				queryString = "MERGE INTO "
						+ scpTable
						+ " t USING (SELECT DISTINCT :previewSubsetId subset_id, :previewKey preview_key, scp.gid concept_gid, scp.snapshot_date snapshot_date FROM ("
						+ sql
						+ ") scp GROUP BY scp.gid, scp.snapshot_date) s ON (t.subset_id = s.subset_id AND t.preview_key = s.preview_key AND t.concept_gid = s.concept_gid AND t.snapshot_date = s.snapshot_date) WHEN NOT MATCHED THEN INSERT (subset_id, preview_key, concept_gid, snapshot_date) VALUES (s.subset_id, s.preview_key, s.concept_gid, s.snapshot_date)";
			} else if ((snapshotTime != null) && (!snapshotTimeIsCurrentTime)) {
				queryString = "MERGE INTO "
						+ scpTable
						+ " t USING (SELECT DISTINCT :previewSubsetId subset_id, :previewKey preview_key, scp.gid concept_gid, scp.snapshot_date snapshot_date FROM ("
						+ sql
						+ ") scp WHERE scp.snapshot_date <= :snapshotTime GROUP BY scp.gid, scp.snapshot_date) s ON (t.subset_id = s.subset_id AND t.preview_key = s.preview_key AND t.concept_gid = s.concept_gid AND t.snapshot_date = s.snapshot_date) WHEN NOT MATCHED THEN INSERT (subset_id, preview_key, concept_gid, snapshot_date) VALUES (s.subset_id, s.preview_key, s.concept_gid, s.snapshot_date)";
				paramMap.put("snapshotTime", snapshotTime);
			} else {
				queryString = "MERGE INTO "
						+ scpTable
						+ " t USING (SELECT DISTINCT :previewSubsetId subset_id, :previewKey preview_key, scp.gid concept_gid, scp.snapshot_date snapshot_date FROM ("
						+ sql
						+ ") scp GROUP BY scp.gid, scp.snapshot_date) s ON (t.subset_id = s.subset_id AND t.preview_key = s.preview_key AND t.concept_gid = s.concept_gid AND t.snapshot_date = s.snapshot_date) WHEN NOT MATCHED THEN INSERT (subset_id, preview_key, concept_gid, snapshot_date) VALUES (s.subset_id, s.preview_key, s.concept_gid, s.snapshot_date)";
			}
			if (dbType == DBType.SQLSERVER) {
				queryString += ";";
			}
		}

		Query query = entityManager.createNativeQuery(queryString);

		paramMap.put("previewSubsetId", subsetId);
		paramMap.put("previewKey", previewKey);
		System.out.println("previewSubsetId: " + subsetId);
		System.out.println("previewKey:      " + previewKey);
		System.out.println("snapshotDate:    " + snapshotTime);
		System.out.println("isCurrentTime:   " + snapshotTimeIsCurrentTime);

		// set parameters
		Set<Parameter<?>> parameters = query.getParameters();
		List<String> missingParams = new ArrayList<String>(parameters.size());
		for (Parameter<?> parameter : parameters) {
			String paramName = parameter.getName();
			Object value = paramMap.get(paramName);
			if (value == null) {
				missingParams.add(paramName);
			} else {
				String parameterName = parameter.getName();
				Object parameterValue = paramMap.get(paramName);
				System.out.println("Setting parameter: " + parameterName + "\t" + parameterValue);
				query.setParameter(parameterName, parameterValue);
			}
		}

		if (missingParams.size() > 0) {
			StringBuilder errMsg = new StringBuilder("Missing parameter(s) - ");
			for (String param : missingParams) {
				errMsg.append("[").append(param).append("],");
			}
			errMsg.setLength(errMsg.length() - 1);
			throw new DTSServerValidationException(errMsg.toString());
		}


		Iterator<Parameter<?>> iter = query.getParameters().iterator();
		System.out.println("Query parameters: " + query.getParameters().size());
		while (iter.hasNext()) {
			Parameter<?> param = iter.next();
			String name = param.getName();
			String value = query.getParameterValue(name) + "";
			System.out.println("  " + name + ": " + value);
		}
		String sqlString = DtsQueryParser.getExecutedQueryString(query);
		System.out.println("EXECUTING QUERY:\n" + sqlString);

		System.out.println("Starting...");
		try {
			int cnt = query.executeUpdate();
			System.out.println("Got " + cnt + " records.");
			return true;
		} catch (RuntimeException exp) {
			sqlString = DtsQueryParser.getExecutedQueryString(query);
			System.out.println("EXCEPTION THROWN FOR SQL STRING: \n" + sqlString);
			throw exp;
		}

	}

	/**
	 * Changes the given old Subset a new Subset
	 *
	 * @param oldSubset Old Subset (may not be null)
	 * @param newSubset Subset to replace old Subset
	 * @return The new Subset with all changes made, everything is the same as the new Subset except the ID. The id is preserved from the old Subset.
	 */
	@Override
	public TSubset updateSubset(TSubset oldSubset, TSubset newSubset) {
		checkSubsetAdminPermission();

		SubsetEntity entity = entityManager.find(SubsetEntity.class, oldSubset.getId(), LockModeType.PESSIMISTIC_WRITE);
		if (entity == null) {
			throw new DTSServerValidationException("Subset does not exist for ID: " + oldSubset.getId());
		}

		if (newSubset.getName() != null) {
			entity.setName(newSubset.getName());
		}

		if (newSubset.getDescription() != null) {
			entity.setDescription(newSubset.getDescription());
		}

		if (newSubset.getAuthority() != null) {
			entity.setAuthorityId(newSubset.getAuthority().getId());
		}

		entity.setWritable(newSubset.isWritable() ? "T" : "F");

		entityManager.merge(entity);

		userDao.invalidateAllPermissions();
		this.entityManager.flush();

		SubsetExpressionParser parser = new SubsetExpressionParser();
		return DtsDataModelFactory.toSubset(entityManager.find(SubsetEntity.class, oldSubset.getId()), parser);
	}

	/**
	 * Saves the given Subset Expression to the given subsetId. NOTE: This does
	 * not do a build, it sets the Subset Expression, and no data. You must
	 * then call the build method for this data to be built.
	 *
	 * If the parsed expression is null, nothing is saved.
	 *
	 * @param subsetId ID of Subset to save expression to.
	 * @param xml XML that describes the Subset Expression
	 */
	public void saveSubsetExpression(int subsetId, String xml) {
		TSubsetExpression expression = this.getSubsetExpressionForXml(xml);
		saveSubsetExpression(subsetId, expression);
	}

	/**
	 * Saves the given Subset Expression to the given subsetId. NOTE: This does
	 * not do a build, it sets the Subset Expression, and no data. You must
	 * then call the build method for this data to be built.
	 *
	 * If the expresion is null, nothing is saved.
	 *
	 * @param subsetId ID of Subset to save expression to.
	 * @param expression Expression to save
	 */
	@Override
	public void saveSubsetExpression(int subsetId, TSubsetExpression expression) {
		if (expression == null)
			return;

		Session session = entityManager.unwrap(Session.class);
		Object obj = session.get(SubsetExpressionEntity.class, subsetId);
		if (obj != null) {
			session.save(obj);
			session.flush();
			session.evict(obj);
		}

		validateSubsetExpression(expression);
		TSubsetRevision revision = createSubsetRevision(subsetId);
		Timestamp revisionIn = new Timestamp(revision.getRevision().getTimeInMillis());
		SubsetExpressionEntity entity = entityManager.find(SubsetExpressionEntity.class, subsetId, LockModeType.PESSIMISTIC_WRITE);
		if (entity == null) {
			entity = new SubsetExpressionEntity();
			entity.setSubsetId(revision.getSubsetId());
			entity.setRevisionIn(revisionIn);
			entity.setSubsetExpression(DtsDataModelFactory.createSubsetExpressionXML(expression));
			entity.setAction("S");
			entityManager.persist(entity);
		} else {
			entity.setRevisionIn(revisionIn);
			entity.setSubsetExpression(DtsDataModelFactory.createSubsetExpressionXML(expression));
			entity.setAction("S");
			entityManager.merge(entity);
		}

		Query q = entityManager
				.createNativeQuery(
						"UPDATE dts_subset_expression_arch SET revision_out = :revisionIn WHERE subset_id = :subsetId AND revision_out >= :editedRev")
				.setParameter("revisionIn", revisionIn).setParameter("subsetId", subsetId).setParameter("editedRev", DtsConstants.EDITED_REVISION_MINIMUM);
		q.executeUpdate();
		SubsetExpressionArchEntity archEntity = new SubsetExpressionArchEntity();
		archEntity.setSubsetId(entity.getSubsetId());
		archEntity.setSubsetExpression(entity.getSubsetExpression());
		archEntity.setRevisionIn(revisionIn);
		archEntity.setRevisionOut(DtsConstants.EDITED_REVISION);
		entityManager.persist(archEntity);

		saveExpressionRef(subsetId, expression, revision);
	}

	private void validateSubsetExpression(TSubsetExpression expression) {
		Set<String> idSet = new HashSet<String>();
		List<SENamespaceFilter> nsFilters = expression.getNamespaceFilters();
		for (SENamespaceFilter nsFilter : nsFilters) {
			idSet.add(nsFilter.getNamespaceId() + "|" + nsFilter.getSnapshotDate());
		}
		StringBuilder errMsg = new StringBuilder();
		if (idSet.size() != nsFilters.size()) {
			errMsg.append("Multiple references for one or more namespaces");
		}
		idSet.clear();
		List<SESubsetFilter> ssFilters = expression.getSubsetFilters();
		for (SESubsetFilter ssFilter : ssFilters) {
			idSet.add(ssFilter.getSubsetId() + "|" + ssFilter.getSnapshotDate());
		}
		if (idSet.size() != ssFilters.size()) {
			errMsg.append((errMsg.length() > 0) ? ";" : "");
			errMsg.append("Multiple references for one or more subsets");
		}
		if (errMsg.length() > 0) {
			errMsg.insert(0, "Subset Expression Error - ");
			errMsg.append(".");
			throw new DTSServerValidationException(errMsg.toString());
		}
	}

	private void saveExpressionRef(int subsetId, TSubsetExpression expression, TSubsetRevision revision) {
		// Retire existing refs
		Timestamp revisionIn = new Timestamp(revision.getRevision().getTimeInMillis());
		Query q = entityManager
				.createQuery(
						"UPDATE SubsetRefArchEntity t SET t.revisionOut = :revisionIn WHERE t.subsetId = :subsetId AND t.revisionOut >= :workingRev")
				.setParameter("revisionIn", revisionIn).setParameter("subsetId", subsetId)
				.setParameter("workingRev", DtsConstants.EDITED_REVISION_MINIMUM);
		q.executeUpdate();

		q = entityManager.createQuery("DELETE FROM SubsetRefEntity t WHERE t.subsetId = :subsetId").setParameter("subsetId", subsetId);
		q.executeUpdate();

		// Set new refs for namespaces
		List<SENamespaceFilter> nsFilters = expression.getNamespaceFilters();
		Set<Integer> nidSet = new HashSet<Integer>();
		for (int i = 0, len = nsFilters.size(); i < len; i++) {
			SENamespaceFilter nsFilter = nsFilters.get(i);

			if (!nidSet.contains(nsFilter.getNamespaceId())) {
				nidSet.add(nsFilter.getNamespaceId());
				SubsetRefEntity refEntity = new SubsetRefEntity();
				refEntity.setSubsetId(subsetId);
				refEntity.setContentId(nsFilter.getNamespaceId());
				refEntity.setContentType("N");
				refEntity.setSnapshotDate(DtsDaoUtil.isWorkingRevision(nsFilter.getSnapshotDate()) ? DtsConstants.WORKING_REVISION : new Timestamp(nsFilter
						.getSnapshotDate().getTimeInMillis()));
				refEntity.setRevisionIn(revisionIn);

				SubsetRefArchEntity refArchEntity = new SubsetRefArchEntity();
				refArchEntity.setSubsetId(refEntity.getSubsetId());
				refArchEntity.setContentId(refEntity.getContentId());
				refArchEntity.setContentType(refEntity.getContentType());
				refArchEntity.setSnapshotDate(refEntity.getSnapshotDate());
				refArchEntity.setRevisionIn(refEntity.getRevisionIn());
				refArchEntity.setRevisionOut(DtsConstants.EDITED_REVISION);
				System.out.println("Saving new ref arch entity - revision date " + refArchEntity.getRevisionOut());
				entityManager.persist(refEntity);
				entityManager.persist(refArchEntity);
			}
		}

		// Set new refs for refering subsets
		List<SESubsetFilter> ssFilters = expression.getSubsetFilters();
		for (int i = 0, len = ssFilters.size(); i < len; i++) {
			SESubsetFilter ssFilter = ssFilters.get(i);
			SubsetRefEntity refEntity = new SubsetRefEntity();
			refEntity.setSubsetId(subsetId);
			refEntity.setContentId(ssFilter.getSubsetId());
			refEntity.setContentType("S");
			refEntity.setSnapshotDate(DtsDaoUtil.isWorkingRevision(ssFilter.getSnapshotDate()) ? DtsConstants.WORKING_REVISION : new Timestamp(ssFilter
					.getSnapshotDate().getTimeInMillis()));
			refEntity.setRevisionIn(revisionIn);

			SubsetRefArchEntity refArchEntity = new SubsetRefArchEntity();
			refArchEntity.setSubsetId(refEntity.getSubsetId());
			refArchEntity.setContentId(refEntity.getContentId());
			refArchEntity.setContentType(refEntity.getContentType());
			refArchEntity.setSnapshotDate(refEntity.getSnapshotDate());
			refArchEntity.setRevisionIn(refEntity.getRevisionIn());
			refArchEntity.setRevisionOut(DtsConstants.EDITED_REVISION);

			entityManager.persist(refEntity);
			entityManager.persist(refArchEntity);
		}

		// Add namespace refs reached through the referenced subsets
		Set<SubsetRefEntity> nids = new HashSet<SubsetRefEntity>();
		Set<Integer> sids = new HashSet<Integer>();
		populateSubsetRefs(subsetId, nids, sids);
		for (SubsetRefEntity nid : nids) {
			if (!nidSet.contains(nid.getContentId())) {
				nidSet.add(nid.getContentId());
				SubsetRefEntity refEntity = new SubsetRefEntity();
				refEntity.setSubsetId(subsetId);
				refEntity.setContentId(nid.getContentId());
				refEntity.setContentType("N");
				refEntity.setSnapshotDate(nid.getSnapshotDate());
				refEntity.setRevisionIn(revisionIn);

				SubsetRefArchEntity refArchEntity = new SubsetRefArchEntity();
				refArchEntity.setSubsetId(refEntity.getSubsetId());
				refArchEntity.setContentId(refEntity.getContentId());
				refArchEntity.setContentType(refEntity.getContentType());
				refArchEntity.setSnapshotDate(refEntity.getSnapshotDate());
				refArchEntity.setRevisionIn(refEntity.getRevisionIn());
				refArchEntity.setRevisionOut(DtsConstants.EDITED_REVISION);

				entityManager.persist(refEntity);
				entityManager.persist(refArchEntity);
			}
		}
	}

	/**
	 * 
	 * Deletes the Subset identified by the given ID
	 * 
	 * @param subsetId Subset to delete
	 * @return True if delete was successful, false if no subset was deleted
	 */
	@Override
	public boolean deleteSubset(int subsetId) {
		checkSubsetAdminPermission();
		System.out.println("Started delete operation for Subset - " + subsetId);
		Query q = entityManager.createQuery("DELETE FROM SubsetEntity t WHERE t.id = :subsetId").setParameter("subsetId", subsetId);
		int rows = q.executeUpdate();
		System.out.println("Finished delete operation for Subset - " + subsetId + ". Status = " + (rows > 0));
		return rows > 0;
	}

	/**
	 * Method fetchSubsetConceptsForPropertyThatHaveAtLeastOneChildUsingNativeQuery.
	 * 
	 * @param gidList
	 * @param namespaceIdList
	 * @param propertyName
	 * @return List<Map<String,String>>
	 */
	public List<Map<String, String>> fetchSubsetConceptsForPropertyThatHaveAtLeastOneChildUsingNativeQuery(int[] gidList, int[] namespaceIdList,
			String propertyName) {
		if (gidList.length == 0) {
			ArrayList<Map<String, String>> rtn = new ArrayList<Map<String, String>>();
			return rtn;
		}
		String idList = getNamespaceIdList(namespaceIdList, gidList);

		String sqlString = "";
		sqlString += "select  \n";
		sqlString += "    con.gid, con.namespace_id, con.name, con.id, prop.value \n";
		sqlString += "from  \n";
		sqlString += "    dts_concept con \n";
		sqlString += "    left outer join ( \n";
		sqlString += "        select cp.concept_gid, pt.name, cp.value from dts_concept_property cp join dts_property_type pt on cp.type_gid = pt.gid and pt.name = :propertyName \n";
		sqlString += "    ) prop on con.gid = prop.concept_gid \n";
		sqlString += "    join ( \n";
		sqlString += "        select  \n";
		sqlString += "            ca.namespace_id, ca.from_concept_gid, max(ca.to_concept_gid) \n";
		sqlString += "        from  \n";
		sqlString += "            dts_concept_association ca join dts_association_type at on ca.type_gid = at.gid and at.name = 'Parent Of' \n";
		sqlString += "        group by \n";
		sqlString += "            ca.namespace_id, ca.from_concept_gid \n";
		sqlString += "    ) child on child.namespace_id = con.namespace_id and child.from_concept_gid = con.gid \n";
		sqlString += "where  \n";
		sqlString += "    (con.namespace_id,con.id) in " + idList + " \n";

		Query query = entityManager.createNativeQuery(sqlString);

		query.setParameter("propertyName", propertyName);

		List<?> list = query.getResultList();
		System.out.println("Got " + list.size() + " records.");
		ArrayList<Map<String, String>> rtn = new ArrayList<Map<String, String>>();

		// map out to a simple object
		for (Object obj : list) {
			Object[] row = (Object[]) obj;
			HashMap<String, String> newRow = new HashMap<String, String>();
			newRow.put("gid", row[0] == null ? null : row[0].toString());
			newRow.put("namespaceId", row[1] == null ? null : row[1].toString());
			newRow.put("name", row[2] == null ? null : row[2].toString());
			newRow.put("id", row[3] == null ? null : row[3].toString());
			newRow.put("propertyValue", row[4] == null ? null : row[4].toString());
			rtn.add(newRow);
		}
		return rtn;
	}

	/**
	 * Method getNamespaceIdList.
	 * 
	 * @param namespaces
	 * @param ids
	 * @return String
	 */
	private String getNamespaceIdList(int[] namespaces, int[] ids) {
		String rtn = "";
		rtn += "(";
		for (int i = 0; i < namespaces.length; i++) {
			rtn += "(" + namespaces[i] + "," + ids[i] + ")";
			if (namespaces.length > 1) {
				if ((i == (namespaces.length - 1)) == false) {
					rtn += ",";
				}
			}
		}
		rtn += ")";
		return rtn;
	}

	/**
	 * Method fetchSubsetConceptsUsingNativeQuery.
	 * 
	 * @param subsetId
	 * @param snapshotTime
	 * @param casd
	 * @return List<TConceptWithProperties>
	 */
	public List<TConceptWithProperties> fetchSubsetConceptsUsingNativeQuery(int subsetId, Date snapshotTime, TConceptAttributeSetDescriptor casd) {
		DBType dbType = sharedDataBean.getSqlStatementConfig().getDbType();
		if (dbType == DBType.ORACLE) {
			System.out.println("--------------------");
			System.out.println("Getting subsets using native query for Oracle");
			long time = snapshotTime == null ? DtsConstants.WORKING_REVISION_MINIMUM.getTime() : snapshotTime.getTime();
			Timestamp timestamp = new Timestamp(time);
			Calendar calstamp = Calendar.getInstance();
			calstamp.setTimeInMillis(time);

			System.out.println("Fetching subset concepts for " + subsetId + " (" + timestamp + ")");
			String sqlString = "";
			sqlString += "select \n";
			sqlString += "    /*+ USE_NL (sca ca) USE_NL (ca syn)  USE_NL (ca term) USE_NL (ca codeInSource) USE_NL (ca longName) USE_NL (ca longCommonName) USE_NL (ca shortName) USE_NL (ca reportable) USE_NL (ca hierarchicalName) */ \n";
			sqlString += "    ca.id,  \n";
			sqlString += "    ca.name,  \n";
			sqlString += "    ca.namespace_id,  \n";
			sqlString += "    syn.syn syn, \n";
			sqlString += "    term.pref pref, \n";
			sqlString += "    codeInSource.value code_in_source, \n";
			sqlString += "    longName.value long_name,  \n";
			sqlString += "    longCommonName.value long_common_name, \n";
			sqlString += "    shortName.value short_name,  \n";
			sqlString += "    reportable.value reportable,  \n";
			sqlString += "    hierarchicalName.value hierarchical_name  \n";
			sqlString += "from \n";
			sqlString += "    -- subset concept \n";
			sqlString += "    dts_subset_concept_arch sca \n";
			sqlString += "    join dts_concept_arch ca on sca.concept_gid = ca.gid \n";
			sqlString += "    -- synonym \n";
			sqlString += "    left outer join ( \n";
			sqlString += "        select  \n";
			sqlString += "            sa.concept_gid, \n";
			sqlString += "            max(ta.name) syn \n";
			sqlString += "        from \n";
			sqlString += "            dts_synonym_arch sa \n";
			sqlString += "            join dts_term_arch ta on (sa.term_gid = ta.gid) \n";
			sqlString += "        where 1=1 \n";
			sqlString += "            and sa.revision_in <= :timestamp  \n";
			sqlString += "            and sa.revision_out > :timestamp  \n";
			sqlString += "            and ta.revision_in <= :timestamp  \n";
			sqlString += "            and ta.revision_out > :timestamp  \n";
			sqlString += "        group by \n";
			sqlString += "            sa.concept_gid \n";
			sqlString += "    ) syn on (ca.gid = syn.concept_gid) \n";
			sqlString += "    -- preferred term \n";
			sqlString += "    left outer join ( \n";
			sqlString += "        select  \n";
			sqlString += "            sa.concept_gid, \n";
			sqlString += "            max(ta.name) pref \n";
			sqlString += "        from \n";
			sqlString += "            dts_synonym_arch sa \n";
			sqlString += "            join dts_association_type_arch ata on (sa.type_gid = ata.gid) \n";
			sqlString += "            join dts_term_arch ta on (sa.term_gid = ta.gid) \n";
			sqlString += "        where 1=1 \n";
			sqlString += "            and sa.preferred_term_flag = 'T' \n";
			sqlString += "            and sa.revision_in <= :timestamp  \n";
			sqlString += "            and sa.revision_out > :timestamp  \n";
			sqlString += "            and ta.revision_in <= :timestamp  \n";
			sqlString += "            and ta.revision_out > :timestamp  \n";
			sqlString += "        group by \n";
			sqlString += "            sa.concept_gid \n";
			sqlString += "    ) term on (ca.gid = term.concept_gid) \n";
			sqlString += "    -- code in source \n";
			sqlString += "    left outer join (  \n";
			sqlString += "        select cpa.concept_gid, cpa.revision_in, cpa.revision_out, cpa.value, pta.name, pta.revision_in pta_revision_in, pta.revision_out pta_revision_out   \n";
			sqlString += "        from dts_concept_property_arch cpa   \n";
			sqlString += "        join dts_property_type_arch pta on (pta.name = 'Code in Source' and cpa.type_gid = pta.gid and cpa.namespace_id = pta.namespace_id)  \n";
			sqlString += "    ) codeInSource on (  \n";
			sqlString += "        ca.gid = codeInSource.concept_gid  \n";
			sqlString += "        and codeInSource.revision_in <= :timestamp  \n";
			sqlString += "        and codeInSource.revision_out > :timestamp   \n";
			sqlString += "        and codeInSource.pta_revision_in <= :timestamp  \n";
			sqlString += "        and codeInSource.pta_revision_out > :timestamp   \n";
			sqlString += "    )  \n";
			sqlString += "    -- long name \n";
			sqlString += "    left outer join (  \n";
			sqlString += "        select cpa.concept_gid, cpa.revision_in, cpa.revision_out, cpa.value, pta.name, pta.revision_in pta_revision_in, pta.revision_out pta_revision_out   \n";
			sqlString += "        from dts_concept_property_arch cpa   \n";
			sqlString += "        join dts_property_type_arch pta on (pta.name = 'Long Name' and cpa.type_gid = pta.gid and cpa.namespace_id = pta.namespace_id)  \n";
			sqlString += "    ) longName on (  \n";
			sqlString += "        ca.gid = longName.concept_gid  \n";
			sqlString += "        and longName.revision_in <= :timestamp  \n";
			sqlString += "        and longName.revision_out > :timestamp   \n";
			sqlString += "        and longName.pta_revision_in <= :timestamp  \n";
			sqlString += "        and longName.pta_revision_out > :timestamp   \n";
			sqlString += "    )  \n";
			sqlString += "    -- long common name \n";
			sqlString += "    left outer join (  \n";
			sqlString += "        select cpa.concept_gid, cpa.revision_in, cpa.revision_out, cpa.value, pta.name, pta.revision_in pta_revision_in, pta.revision_out pta_revision_out   \n";
			sqlString += "        from dts_concept_property_arch cpa   \n";
			sqlString += "        join dts_property_type_arch pta on (pta.name = 'Long Common Name' and cpa.type_gid = pta.gid and cpa.namespace_id = pta.namespace_id)  \n";
			sqlString += "    ) longCommonName on (  \n";
			sqlString += "        ca.gid = longCommonName.concept_gid  \n";
			sqlString += "        and longCommonName.revision_in <= :timestamp  \n";
			sqlString += "        and longCommonName.revision_out > :timestamp   \n";
			sqlString += "        and longCommonName.pta_revision_in <= :timestamp  \n";
			sqlString += "        and longCommonName.pta_revision_out > :timestamp   \n";
			sqlString += "    )  \n";
			sqlString += "    -- short name \n";
			sqlString += "    left outer join (  \n";
			sqlString += "        select cpa.concept_gid, cpa.revision_in, cpa.revision_out, cpa.value, pta.name, pta.revision_in pta_revision_in, pta.revision_out pta_revision_out   \n";
			sqlString += "        from dts_concept_property_arch cpa   \n";
			sqlString += "        join dts_property_type_arch pta on (pta.name = 'Short Name' and cpa.type_gid = pta.gid and cpa.namespace_id = pta.namespace_id)  \n";
			sqlString += "    ) shortName on (  \n";
			sqlString += "        ca.gid = shortName.concept_gid  \n";
			sqlString += "        and shortName.revision_in <= :timestamp  \n";
			sqlString += "        and shortName.revision_out > :timestamp   \n";
			sqlString += "        and shortName.pta_revision_in <= :timestamp  \n";
			sqlString += "        and shortName.pta_revision_out > :timestamp   \n";
			sqlString += "    )  \n";
			sqlString += "    -- reportable \n";
			sqlString += "    left outer join (  \n";
			sqlString += "        select cpa.concept_gid, cpa.revision_in, cpa.revision_out, cpa.value, pta.name, pta.revision_in pta_revision_in, pta.revision_out pta_revision_out   \n";
			sqlString += "        from dts_concept_property_arch cpa   \n";
			sqlString += "        join dts_property_type_arch pta on (pta.name = 'Reportable' and cpa.type_gid = pta.gid and cpa.namespace_id = pta.namespace_id)  \n";
			sqlString += "    ) reportable on (  \n";
			sqlString += "        ca.gid = reportable.concept_gid  \n";
			sqlString += "        and reportable.revision_in <= :timestamp  \n";
			sqlString += "        and reportable.revision_out > :timestamp   \n";
			sqlString += "        and reportable.pta_revision_in <= :timestamp  \n";
			sqlString += "        and reportable.pta_revision_out > :timestamp   \n";
			sqlString += "    )  \n";
			sqlString += "    -- hierarchical name \n";
			sqlString += "    left outer join (  \n";
			sqlString += "        select cpa.concept_gid, cpa.revision_in, cpa.revision_out, cpa.value, pta.name, pta.revision_in pta_revision_in, pta.revision_out pta_revision_out   \n";
			sqlString += "        from dts_concept_property_arch cpa   \n";
			sqlString += "        join dts_property_type_arch pta on (pta.name = 'Hierarchical Name' and cpa.type_gid = pta.gid and cpa.namespace_id = pta.namespace_id)  \n";
			sqlString += "    ) hierarchicalName on (  \n";
			sqlString += "        ca.gid = hierarchicalName.concept_gid  \n";
			sqlString += "        and hierarchicalName.revision_in <= :timestamp  \n";
			sqlString += "        and hierarchicalName.revision_out > :timestamp   \n";
			sqlString += "        and hierarchicalName.pta_revision_in <= :timestamp  \n";
			sqlString += "        and hierarchicalName.pta_revision_out > :timestamp   \n";
			sqlString += "    )  \n";
			sqlString += "where 1=1 \n";
			sqlString += "    and sca.subset_id = :subsetId \n";
			sqlString += "    and sca.revision_in <= :timestamp  \n";
			sqlString += "    and sca.revision_out > :timestamp  \n";
			sqlString += "    and ca.revision_in <= :timestamp  \n";
			sqlString += "    and ca.revision_out > :timestamp  \n";
			sqlString += "order by \n";
			sqlString += "    ca.name \n";

			Query query = entityManager.createNativeQuery(sqlString);

			query.setParameter("subsetId", subsetId);
			query.setParameter("timestamp", timestamp);

			List<?> list = query.getResultList();
			System.out.println("Got " + list.size() + " records.");
			List<TConceptWithProperties> rtn = new ArrayList<TConceptWithProperties>();
			for (Object obj : list) {
				TConceptWithProperties concept = DtsDataModelFactory.toSimpleConceptWithProperties((Object[]) obj, dbType);

				if (casd != null) {
					Calendar savedSnapshotDate = casd.getSnapshotDate();
					casd.setSnapshotDate(calstamp);
					TConcept con = this.conceptDao.findConceptById(concept.getId(), concept.getNamespaceId(), casd);
					concept.getAssociations().addAll(con.getAssociations());
					concept.getInverseAssociations().addAll(con.getInverseAssociations());
					concept.getProperties().addAll(con.getProperties());
					concept.getSynonyms().addAll(con.getSynonyms());
					casd.setSnapshotDate(savedSnapshotDate);
				}

				rtn.add(concept);
			}

			System.out.println("Done with native get method");
			System.out.println("--------------------");
			return rtn;
		} else {
			List<TConceptWithProperties> rtn = new ArrayList<TConceptWithProperties>();
			return rtn;
		}
	}

	/**
	 * Method fetchSubsetConceptForNamespaceIdAndConceptId.
	 * 
	 * @param subsetId
	 * @param namespaceId
	 * @param conceptId
	 * @param snapshotTime
	 * @param casd
	 * @return TConcept
	 */
	@Override
	public TConcept fetchSubsetConceptForNamespaceIdAndConceptId(int subsetId, int namespaceId, int conceptId, Calendar snapshotTime,
			TConceptAttributeSetDescriptor casd) {
		long time = snapshotTime == null ? DtsConstants.WORKING_REVISION_MINIMUM.getTime() : snapshotTime.getTimeInMillis();
		Timestamp timestamp = new Timestamp(time);
		System.out.println("Fetching subset concepts for " + subsetId + " (" + timestamp + ") - namespace " + namespaceId + " / concept " + conceptId);
		String sqlString = "";

		sqlString += "select \n";
		sqlString += "    c \n";
		sqlString += "from \n";
		sqlString += "    ConceptArchEntity c, SubsetConceptArchEntity sc \n";
		sqlString += "where c.gid = sc.conceptGid \n";
		sqlString += "    and c.revisionIn <= sc.snapshotDate";
		sqlString += "    and c.revisionOut > sc.snapshotDate \n";
		sqlString += "    and sc.revisionIn <= :time \n";
		sqlString += "    and sc.revisionOut > :time \n";
		sqlString += "    and sc.subsetId = :subsetId \n";
		sqlString += "    and c.namespaceId = :namespaceId \n";
		sqlString += "    and c.typeId = :conceptId \n";
		sqlString += "order \n";
		sqlString += "    by c.name";

		Query query = entityManager.createQuery(sqlString);

		query.setParameter("subsetId", subsetId);
		query.setParameter("time", timestamp);
		query.setParameter("namespaceId", namespaceId);
		query.setParameter("conceptId", conceptId);

		System.out.println("Getting results");
		List resultList = query.getResultList();
		List<ConceptArchEntity> entityList = (List<ConceptArchEntity>) resultList;
		System.out.println("Done fetching concepts");
		if (entityList != null && entityList.size() > 0) {
			ConceptArchEntity entity = entityList.get(0);
			Calendar savedSnapshotDate = null;
			if (casd != null) {
				savedSnapshotDate = casd.getSnapshotDate();
				casd.setSnapshotDate(snapshotTime);
			}
			TConcept concept = this.conceptDao.findConceptById(entity.getTypeId(), entity.getNamespaceId(), casd);
			if (casd != null) {
				casd.setSnapshotDate(savedSnapshotDate);
			}
			return concept;
		}
		return null;
	}

	/**
	 * Retrieves all the subset concepts for the given subset based on a
	 * snapshot time. Each concept is read as of the snapshot date stored with
	 * its subset concept record.
	 * 
	 * @param subsetId
	 *            Subset ID
	 * @param snapshotTime
	 *            Time of the subset records to read
	 * @param casd
	 *            Describes the attributes that should be included in the
	 *            retrieved concepts
	 * 
	 * @return List of concepts with the given attribute set that appear as part
	 *         of the given subset as of the given snapshot time.
	 */
	@Override
	public List<TConcept> fetchSubsetConcepts(int subsetId, Calendar snapshotTime, TConceptAttributeSetDescriptor casd) {
		long time = snapshotTime == null ? DtsConstants.WORKING_REVISION_MINIMUM.getTime() : snapshotTime.getTimeInMillis();
		Timestamp timestamp = new java.sql.Timestamp(time);
		System.out.println("Fetching subset concepts for " + subsetId + " (" + timestamp + ")");
		String sqlString = "";
		sqlString += "select \n";
		sqlString += "    ca, sc \n";
		sqlString += "from \n";
		sqlString += "    ConceptArchEntity ca, SubsetConceptArchEntity sc \n";
		sqlString += "where ca.gid = sc.conceptGid \n";
		sqlString += "    and ca.revisionIn <= sc.snapshotDate";
		sqlString += "    and ca.revisionOut > sc.snapshotDate \n";
		sqlString += "    and sc.revisionIn <= :time \n";
		sqlString += "    and sc.revisionOut > :time \n";
		sqlString += "    and sc.subsetId = :subsetId \n";
		sqlString += "order by ca.name";

		Query query = entityManager.createQuery(sqlString);

		query.setParameter("subsetId", subsetId);
		query.setParameter("time", timestamp);

		System.out.println("Query built, getting results");
		List<?> resultList = query.getResultList();
		List<Object[]> entityList = (List<Object[]>) resultList;
		List<TConcept> rtn = new ArrayList<TConcept>();
		System.out.println("Done fetching concepts");
		boolean loggedFirstResult = false;
		Calendar savedSnapshotDate = casd.getSnapshotDate();
		for (Object[] row : entityList) {
			// build simple concepts
			ConceptArchEntity conceptEntity = (ConceptArchEntity) row[0];
			SubsetConceptArchEntity subsetConceptEntity = (SubsetConceptArchEntity) row[1];
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(subsetConceptEntity.getSnapshotDate().getTime());
			casd.setSnapshotDate(cal);
			TConcept concept = this.conceptDao.findConceptById(conceptEntity.getTypeId(), conceptEntity.getNamespaceId(), casd);
			rtn.add(concept);
			if (!loggedFirstResult) {
				loggedFirstResult = true;
				String date = TimeUtil.getString(concept.getSnapshotDate());
				System.out.println("Snapshot date for first result: " + date);
			}
		}
		casd.setSnapshotDate(savedSnapshotDate);
		System.out.println("Done marshaling objects (Concept/SubsetConceptArch)");
		return rtn;
	}

	/**
	 * @param subset
	 * @return How many concepts appear in the given subset
	 */
	@Override
	public int fetchSubsetConceptCount(TSubset subset) {
		Query query = entityManager.createQuery("select count(t.conceptGid) from SubsetConceptEntity t where t.subsetId = :subsetId ").setParameter("subsetId",
				subset.getId());
		long count = 0;
		List<?> resultList = query.getResultList();
		if (resultList.size() > 0) {
			count = (Long) resultList.get(0);
		}
		return (int) count;
	}

	/**
	 * @param subsetId
	 * @return All Namespaces that are referenced by the subset with the given subsetId
	 */
	@Override
	public List<Integer> fetchSubsetNamespaces(int subsetId) {
		Set<SubsetRefEntity> nids = new HashSet<SubsetRefEntity>();
		Set<Integer> sids = new HashSet<Integer>();
		populateSubsetRefs(subsetId, nids, sids);
		List<Integer> subsetNids = new ArrayList<Integer>();
		for (SubsetRefEntity sr : nids) {
			if (sr.getContentId() == -1) //ALL
				return new ArrayList<Integer>(Arrays.asList(-1));
			else if (!subsetNids.contains(sr.getContentId()))
				subsetNids.add(sr.getContentId());
		}
		return subsetNids;
	}

	/**
	 * Recursively populates a Set of Namespace ids and a Set of Subset ids,
	 * given a Subset ID.
	 * 
	 * @param subsetId
	 *            Subset ID
	 * @param nids
	 *            Set for namespace ids to be populated
	 * @param sids
	 *            Set for subset ids to be populated
	 */
	protected void populateSubsetRefs(int subsetId, Set<SubsetRefEntity> nids, Set<Integer> sids) {
		Query q = entityManager.createQuery("select c from SubsetRefEntity c where c.subsetId = :subsetId").setParameter("subsetId", subsetId);
		List<?> results = q.getResultList();
		for (Object result : results) {
			SubsetRefEntity entity = (SubsetRefEntity) result;
			if ("N".equals(entity.getContentType())) {
				nids.add(entity);
			} else if ("S".equals(entity.getContentType())) {
				int sid = entity.getContentId();
				if (!sids.contains(sid)) {
					sids.add(sid);
					populateSubsetRefs(sid, nids, sids);
				}
			}
		}
	}

	/**
	 * Subset export is not implemented.
	 * 
	 * @param subsetId
	 * @param namespaceId
	 * @param requestId
	 * @return never returns
	 * @throws UnsupportedOperationException
	 *             always
	 */
	public boolean exportSubset(int subsetId, int namespaceId, long requestId) {
		throw new UnsupportedOperationException("Subset Export is not implemented.");
	}

	/**
	 * @param version
	 * @return The newly added version
	 */
	@Override
	public TContentVersion addSubsetVersion(TContentVersion version) {
		return addVersion(version);
	}

	/**
	 * @param id
	 * @param subsetId
	 * @return Deletes the version identified by the given id and subset id
	 */
	@Override
	public boolean deleteSubsetVersionById(int id, int subsetId) {
		TContentVersion tVersion = new TContentVersion();
		tVersion.setId(id);
		tVersion.setContentId(subsetId);
		tVersion.setAttachesTo(TContentType.SUBSET);
		return deleteVersion(tVersion);
	}

	/**
	 * @param name
	 * @param subsetId
	 * @return Deletes the version identified by the given name and subset id
	 */
	@Override
	public boolean deleteSubsetVersionByName(String name, int subsetId) {
		TContentVersion tVersion = new TContentVersion();
		tVersion.setName(name);
		tVersion.setContentId(subsetId);
		tVersion.setAttachesTo(TContentType.SUBSET);
		return deleteVersion(tVersion);
	}

	/**
	 * @param oldVersion
	 * @param newVersion
	 * @return Changes oldVersion to newVersion
	 */
	@Override
	public TContentVersion updateSubsetVersion(TContentVersion oldVersion, TContentVersion newVersion) {
		return updateVersion(oldVersion, newVersion);
	}

	/**
	 * @param subset
	 * @param prop
	 * @return The new Property added
	 */
	@Override
	public TProperty addSubsetProperty(TSubset subset, TProperty prop) {
		checkSubsetManagePermission(prop.getPropertyType().getNamespaceId());

		SubsetPropertyEntity entity = new SubsetPropertyEntity();
		entity.setTargetContentId(subset.getId());

		SubsetPropertyArchEntity archEntity = new SubsetPropertyArchEntity();
		archEntity.setTargetSubsetId(subset.getId());
		return addPropertyRevision(entity, archEntity, prop, createContentRevision(TContentType.SUBSET, prop.getPropertyType().getNamespaceId()));
	}

	/**
	 * @param subset
	 * @param oldProp
	 * @param newProp
	 * @return Changes oldProp to newProp
	 */
	@Override
	public TProperty updateSubsetProperty(TSubset subset, TProperty oldProp, TProperty newProp) {
		checkSubsetManagePermission(oldProp.getPropertyType().getNamespaceId());

		SubsetPropertyEntity entity = new SubsetPropertyEntity();
		entity.setTargetContentId(subset.getId());
		SubsetPropertyArchEntity archEntity = new SubsetPropertyArchEntity();
		archEntity.setTargetSubsetId(subset.getId());
		return updatePropertyRevision(oldProp, newProp, createContentRevision(TContentType.SUBSET, oldProp.getPropertyType().getNamespaceId()), entity,
				archEntity);
	}

	/**
	 * @param subset
	 * @param property
	 * @return Deletes the given property
	 */
	@Override
	public boolean deleteSubsetProperty(TSubset subset, TProperty property) {
		checkSubsetManagePermission(property.getPropertyType().getNamespaceId());
		return deletePropertyRevision(property, createContentRevision(TContentType.SUBSET, property.getPropertyType().getNamespaceId()));
	}

	/**
	 * @param subsetId
	 * @return all Versions for the given Subset
	 */
	@Override
	public List<TContentVersion> getSubsetVersions(int subsetId) {
		return getVersions(TContentType.SUBSET, subsetId);
	}

	/**
	 * @param subsetId
	 * @return The latest Version for the given Subset
	 */
	@Override
	public TContentVersion getSubsetVersion(int subsetId) {
		return getVersion(TContentType.SUBSET, subsetId);
	}

	/**
	 * @param subsetId
	 * @param time
	 * @return The version of the given subset for the given time
	 */
	@Override
	public TContentVersion getSubsetVersionByTime(int subsetId, long time) {
		return getVersionByTime(TContentType.SUBSET, subsetId, time);
	}

	/**
	 * @param name
	 * @param subsetId
	 * @param asd
	 * @return The Version type identified by the given name and subset
	 */
	@Override
	public TContentVersion findSubsetVersionByName(String name, int subsetId, TAttributeSetDescriptor asd) {
		return findVersionByName(TContentType.SUBSET, name, subsetId, asd);
	}

	/**
	 * @param id
	 * @param subsetId
	 * @param asd
	 * @return The Version type identified by the given ID and subset
	 */
	@Override
	public TContentVersion findSubsetVersionById(int id, int subsetId, TAttributeSetDescriptor asd) {
		return findVersionById(TContentType.SUBSET, id, subsetId, asd);
	}

	/**
	 * @param version
	 * @param prop
	 * @return Adds a new Property to Versions
	 */
	@Override
	public TProperty addSubsetVersionProperty(TContentVersion version, TProperty prop) {
		return addVersionProperty(version, prop);
	}

	/**
	 * @param version
	 * @param oldProp
	 * @param newProp
	 * @return Changes oldProp to newProp for the given Version
	 */
	@Override
	public TProperty updateSubsetVersionProperty(TContentVersion version, TProperty oldProp, TProperty newProp) {
		return updateVersionProperty(version, oldProp, newProp);
	}

	/**
	 * @param version
	 * @param property
	 * @return Deletes the given Property
	 */
	@Override
	public boolean deleteSubsetVersionProperty(TContentVersion version, TProperty property) {
		return deleteVersionProperty(version, property);
	}

	/**
	 * @param id
	 * @param subsetId
	 * @return Subset Property type found for the given id
	 */
	@Override
	public TPropertyType findSubsetPropertyTypeById(int id, int subsetId) {
		return findContentPropertyTypeById(id, subsetId, TContentType.SUBSET);
	}

	/**
	 * @param name
	 * @param subsetId
	 * @return Subset Property type found for the given name and subset combo
	 */
	@Override
	public TPropertyType findSubsetPropertyTypeByName(String name, int subsetId) {
		return findContentPropertyTypeByName(name, subsetId, TContentType.SUBSET);
	}

	/**
	 * @param subsetId
	 * @return All the Subset Property types for a given subset
	 */
	@Override
	public List<TPropertyType> getSubsetPropertyTypes(int subsetId) {
		return fetchSubsetPropertyTypes(TModifiesItemType.SUBSET, subsetId);
	}

	/**
	 * @param subsetId
	 * @return All the Subset Version Property types for a given subset
	 */
	@Override
	public List<TPropertyType> getSubsetVersionPropertyTypes(int subsetId) {
		return fetchSubsetPropertyTypes(TModifiesItemType.SUBSET_VERSION, subsetId);
	}

	/******************************************************
	 * Qualifer type management
	 *****************************************************/

	/**
	 * @param id
	 * @param subsetId
	 * @return Subset Qualifier type found for a given id
	 */
	@Override
	public TQualifierType findSubsetQualifierTypeById(int id, int subsetId) {
		return DtsDataModelFactory.toQualifierType(entityManager.find(SubsetQualifierTypeEntity.class, DtsDaoUtil.toGid(subsetId, id)));
	}

	/**
	 * @param name
	 * @param subsetId
	 * @return The Subset Qualifier found for the given name and subset combo, or null if none exists
	 */
	@Override
	public TQualifierType findSubsetQualifierTypeByName(String name, int subsetId) {
		Query query = entityManager.createQuery("select t from SubsetQualifierTypeEntity t where t.contentId = :subsetId and t.name = :name order by t.name")
				.setParameter("subsetId", subsetId).setParameter("name", name);
		try {
			return DtsDataModelFactory.toQualifierType((SubsetQualifierTypeEntity) query.getSingleResult());
		} catch (NoResultException e) {
			return null;
		}
	}

	/**
	 * @param subsetId
	 * @return All Subset Qualifiers belonging to a particular subset. If subsetId is not positive then all Qualifiers are returned regardless of which subset they belong to
	 */
	@Override
	public List<TQualifierType> getAllSubsetQualifierTypes(int subsetId) {
		Query q = entityManager.createQuery("select t from SubsetQualifierTypeEntity t" + (subsetId > 0 ? " where t.contentId = :subsetId" : "")
				+ " order by t.name");
		if (subsetId > 0) {
			q.setParameter("subsetId", subsetId);
		}
		return fetchQualifierTypes(q);
	}

	/**
	 * @param subsetId
	 * @return All Subset Property Qualifier types found for a given subset
	 */
	@Override
	public List<TQualifierType> getSubsetPropertyQualifierTypes(int subsetId) {
		return fetchSubsetQualifierTypes(TQualifiesItemType.SUBSET_PROPERTY, subsetId);
	}

	/**
	 * @param subsetId
	 * @return All Subset Version Property Qualifier types found for a given subset
	 */
	@Override
	public List<TQualifierType> getSubsetVersionPropertyQualifierTypes(int subsetId) {
		return fetchSubsetQualifierTypes(TQualifiesItemType.SUBSET_VERSION_PROPERTY, subsetId);
	}

	/**
	 * Method fetchSubsetQualifierTypes.
	 * 
	 * @param qualifies
	 * @param subsetId
	 * @return List<TQualifierType>
	 */
	public List<TQualifierType> fetchSubsetQualifierTypes(TQualifiesItemType qualifies, int subsetId) {
		Query q = entityManager.createQuery(
				"select t from SubsetQualifierTypeEntity t where t.qualifies = :qualifies" + (subsetId > 0 ? " and t.contentId = :subsetId" : "") + " order by t.name").setParameter("qualifies",
				qualifies.value());
		if (subsetId > 0) {
			q.setParameter("subsetId", subsetId);
		}
		return fetchQualifierTypes(q);
	}

	/**
	 * Method createSCPreviewTable.
	 * 
	 * @return String
	 */
	private String createSCPreviewTable() {
		String tableName = "dts_subset_concept_preview";
		DBType dbType = sharedDataBean.getSqlStatementConfig().getDbType();
		switch (dbType) {
		case SQLSERVER:
			tableName = "##" + tableName;
			createSQLServerSCPTable(tableName);
			break;
		case MYSQL:
			createMySQLSCPTable(tableName);
			break;
		default:
			break;
		}
		return tableName;
	}

	/**
	 * Method createSQLServerSCPTable.
	 * 
	 * @param tableName
	 */
	private void createSQLServerSCPTable(String tableName) {

		Query q = entityManager.createNativeQuery("if OBJECT_ID('tempdb.." + tableName + "') is null  CREATE TABLE " + tableName
				+ " ( subset_id INT NOT NULL, preview_key VARCHAR(32) NOT NULL, concept_gid BIGINT NOT NULL, snapshot_date DATETIME2 NOT NULL, CONSTRAINT temp_sc_preview_pk PRIMARY KEY(subset_id, preview_key, concept_gid, snapshot_date) )");
		q.executeUpdate();
	}

	/**
	 * Method createMySQLSCPTable.
	 * 
	 * @param tableName
	 */
	private void createMySQLSCPTable(String tableName) {
		Query q = entityManager
				.createNativeQuery("CREATE TABLE IF NOT EXISTS "
						+ tableName
						+ " ( subset_id INT NOT NULL, preview_key VARCHAR(32) NOT NULL, concept_gid BIGINT NOT NULL, snapshot_date DATETIME(6) NOT NULL, CONSTRAINT temp_sc_preview_pk PRIMARY KEY(subset_id, preview_key, concept_gid, snapshot_date) )");
		q.executeUpdate();
	}

	/**
	 * Method getVarcharCol.
	 * 
	 * @param col
	 * @return the column unchanged
	 */
	private String getVarcharCol(String col, int len) {
		return col;
	}

	/**
	 * Method findSubsetsThatUseGivenNamespaceAndVersion.
	 * 
	 * @param namespaceId
	 * @param versionTimeInMills
	 * @param usePreviousVersions
	 * @return List<TSubset>
	 */
	public List<TSubset> findSubsetsThatUseGivenNamespaceAndVersion(Integer namespaceId, Long versionTimeInMills, boolean usePreviousVersions) {
		String sqlString = "select s from SubsetEntity s join s.expression order by s.name";
		Query query = entityManager.createQuery(sqlString);
		List<?> data = query.getResultList();
		ArrayList<TSubset> rtn = new ArrayList<TSubset>();
		for (Object obj : data) {
			SubsetEntity subsetEntity = (SubsetEntity) obj;
			SubsetExpressionEntity subsetExpression = subsetEntity.getExpression();
			byte[] bytes = subsetExpression.getSubsetExpression();
			if (bytes != null && bytes.length > 0) {
				SubsetExpressionParser parser = new SubsetExpressionParser();
				DtsSubsetExpression dtsSubsetExpression = parser.buildDtsSubsetExpression(bytes);
				TSubsetExpression exp = dtsSubsetExpression.getExpression();
				List<SENamespaceFilter> namespaceFilters = exp.getNamespaceFilters();
				for (SENamespaceFilter filter : namespaceFilters) {
					int currentNamespaceId = filter.getNamespaceId();
					long currentVersionTimeInMills = DtsConstants.WORKING_REVISION_MINIMUM.getTime();
					if (filter.getSnapshotDate() != null) {
						currentVersionTimeInMills = filter.getSnapshotDate().getTimeInMillis();
					}

					if (currentNamespaceId == namespaceId) {
						if (versionTimeInMills == null && filter.getSnapshotDate() == null) {
							TSubset subset = DtsDataModelFactory.toSimpleSubset(subsetEntity);
							subset.setExpression(exp);
							rtn.add(subset);
							break;
						} else if (versionTimeInMills != null && currentVersionTimeInMills == versionTimeInMills) {
							TSubset subset = DtsDataModelFactory.toSimpleSubset(subsetEntity);
							subset.setExpression(exp);
							rtn.add(subset);
							break;
						} else if (usePreviousVersions && (versionTimeInMills == null || currentVersionTimeInMills < versionTimeInMills)) {
							TSubset subset = DtsDataModelFactory.toSimpleSubset(subsetEntity);
							subset.setExpression(exp);
							rtn.add(subset);
							break;
						}

					}
				}
			}
		}

		return rtn;

	}

	private TNamespace findNamespace(int namespaceId) {
		TNamespace namespace = this.namespaceDao.findNamespaceById(namespaceId, new TSubsetAttributeSetDescriptor());
		return namespace;
	}

	private boolean isOntylog(int namespaceId) {
		TNamespace namespace = findNamespace(namespaceId);
		TNamespaceType type = namespace.getNamespaceType();
		if (type == TNamespaceType.ONTYLOG) {
			return true;
		}
		return false;
	}

	private boolean isNotLocal(int namespaceId) {
		if (namespaceId < 0) {
			return true;
		}
		TNamespace namespace = findNamespace(namespaceId);
		namespace.getNamespaceType();
		if (!namespace.isLocal()) {
			return true;
		}
		return false;
	}

	private boolean isExtension(int namespaceId) {
		if (namespaceId < 0) {
			return false;
		}
		TNamespace namespace = findNamespace(namespaceId);
		TNamespaceType type = namespace.getNamespaceType();
		if (type == TNamespaceType.ONTYLOG_EXTENSION) {
			return true;
		}
		return false;
	}

	private Integer getBaseNamespaceId(int namespaceId) {
		if (namespaceId < 0) {
			return null;
		}
		TNamespace namespace = findNamespace(namespaceId);
		int rtn = namespace.getLinkedNamespaceId();
		return rtn;

	}

	private void writeSqlToFile(String sql) {
		try {
			File file = new File("C:\\TEMP.TXT");
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileWriter writer = new FileWriter(file);
			writer.write(sql);
			writer.flush();
			writer.close();
		} catch (Exception exp) {
			throw new RuntimeException(exp);
		}

	}

	/**
	 * Method getTempRecords.
	 * 
	 * @return List<SubsetConceptPreviewEntity>
	 */
	private List<SubsetConceptPreviewEntity> getTempRecords() {
		Query query = entityManager.createQuery("select con from SubsetConceptPreviewEntity con");
		List data = query.getResultList();
		List<SubsetConceptPreviewEntity> rtn = data;
		return rtn;

	}

	private void showTempRecords() {
		List<SubsetConceptPreviewEntity> data = getTempRecords();
		System.out.println("TEMP RECORDS: \n");
		for (SubsetConceptPreviewEntity row : data) {
			String str = "\t";
			str += row.getPreviewKey() + "\t";
			str += row.getSubsetId() + "\t";
			str += row.getConceptGid() + "\t";
			str += row.getSnapshotDate() + "\t";
			System.out.println(str);
		}
	}

	/**
	 * Method isBuilt.
	 * 
	 * @param subsetId
	 * @return false if the subset expression was never built or changed after its last build
	 */
	@Override
	public Boolean isBuilt(int subsetId) {
		String sqlString = "";
		sqlString += "select 1 from SubsetExpressionEntity \n";
		sqlString += "where subsetId = :subsetId and (buildDate is null or buildDate < revisionIn)";
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("subsetId", subsetId);
		List resultsList = query.getResultList();
		if (resultsList != null && resultsList.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Method getSubsetExpressionXml.
	 * 
	 * @param subsetId
	 * @return String
	 */
	public String getSubsetExpressionXml(int subsetId) {
		SubsetExpressionEntity entity = this.entityManager.find(SubsetExpressionEntity.class, subsetId);
		if (entity != null) {
			byte[] bytes = entity.getSubsetExpression();
			String rtn = new String(bytes, StandardCharsets.UTF_8);
			return rtn;
		}
		return null;
	}

}
