/*
 * Reads and publishes versions of namespaces and subsets, together with version properties and
 * qualifier types, on top of JPA. Most queries are built from a per-content-type named-query
 * prefix or an entity simple name. Read paths fill objects the caller supplies, and a snapshot
 * date in the attribute-set descriptor moves every lookup from the live tables to the archive
 * tables at that instant. Publishing is the main write path: addVersion locks the content row and
 * publishContent renames the current 'Working' version, creates a new one, rewrites archive
 * revision bounds through publishNamespace or publishSubset, and finally notifies namespace
 * listeners. Version-property and qualifier-type edits each create a content revision first and
 * store the edit stamped with its time.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.common.DtsData;
import com.eltelor.dtsserver.common.pubsub.message.namespaceversioncreated.DtsNamespaceVersionCreatedMessageFactory;
import com.eltelor.dtsserver.common.pubsub.params.DtsListenerSendMessageParameters;
import com.eltelor.dtsserver.common.pubsub.params.DtsListenerSendMessageResult;
import com.eltelor.dtsserver.dao.local.ClassifierDaoLocal;
import com.eltelor.dtsserver.dao.local.ContentDaoLocal;
import com.eltelor.dtsserver.dao.local.UserDaoLocal;
import com.eltelor.dtsserver.dao.remote.ContentDao;
import com.eltelor.dtsserver.dao.remote.DtsListenerDao;
import com.eltelor.dtsserver.entity.AssociationTypeArchEntity;
import com.eltelor.dtsserver.entity.AuthQualifierTypeEntity;
import com.eltelor.dtsserver.entity.CompleteRoleConArchEntity;
import com.eltelor.dtsserver.entity.ConAssnQualArchEntity;
import com.eltelor.dtsserver.entity.ConPropQualArchEntity;
import com.eltelor.dtsserver.entity.ConceptArchEntity;
import com.eltelor.dtsserver.entity.ConceptAssnArchEntity;
import com.eltelor.dtsserver.entity.ConceptEntity;
import com.eltelor.dtsserver.entity.ConceptPropertyArchEntity;
import com.eltelor.dtsserver.entity.DefiningConceptArchEntity;
import com.eltelor.dtsserver.entity.DefiningRoleArchEntity;
import com.eltelor.dtsserver.entity.DirectSupsArchEntity;
import com.eltelor.dtsserver.entity.NamespaceEntity;
import com.eltelor.dtsserver.entity.NamespacePropQualArchEntity;
import com.eltelor.dtsserver.entity.NamespacePropertyArchEntity;
import com.eltelor.dtsserver.entity.PropertyTypeArchEntity;
import com.eltelor.dtsserver.entity.QualifierTypeArchEntity;
import com.eltelor.dtsserver.entity.QualifierTypeEntity;
import com.eltelor.dtsserver.entity.QualifierTypeItem;
import com.eltelor.dtsserver.entity.RevisionEntity;
import com.eltelor.dtsserver.entity.RootConceptArchEntity;
import com.eltelor.dtsserver.entity.SubsetConceptArchEntity;
import com.eltelor.dtsserver.entity.SubsetEntity;
import com.eltelor.dtsserver.entity.SubsetExpressionArchEntity;
import com.eltelor.dtsserver.entity.SubsetHierarchyArchEntity;
import com.eltelor.dtsserver.entity.SubsetPropQualArchEntity;
import com.eltelor.dtsserver.entity.SubsetPropertyArchEntity;
import com.eltelor.dtsserver.entity.SubsetPropertyTypeArchEntity;
import com.eltelor.dtsserver.entity.SubsetQualifierTypeArchEntity;
import com.eltelor.dtsserver.entity.SubsetQualifierTypeEntity;
import com.eltelor.dtsserver.entity.SubsetRefArchEntity;
import com.eltelor.dtsserver.entity.SubsetRevisionEntity;
import com.eltelor.dtsserver.entity.SubsetVerPropArchEntity;
import com.eltelor.dtsserver.entity.SubsetVerPropEntity;
import com.eltelor.dtsserver.entity.SubsetVerPropQualArchEntity;
import com.eltelor.dtsserver.entity.SubsetVersionEntity;
import com.eltelor.dtsserver.entity.SynonymArchEntity;
import com.eltelor.dtsserver.entity.TermArchEntity;
import com.eltelor.dtsserver.entity.TermAssnQualArchEntity;
import com.eltelor.dtsserver.entity.TermAssociationArchEntity;
import com.eltelor.dtsserver.entity.TermEntity;
import com.eltelor.dtsserver.entity.TermPropQualArchEntity;
import com.eltelor.dtsserver.entity.TermPropertyArchEntity;
import com.eltelor.dtsserver.entity.VersionEntity;
import com.eltelor.dtsserver.entity.VersionItem;
import com.eltelor.dtsserver.entity.VersionPropQualArchEntity;
import com.eltelor.dtsserver.entity.VersionPropertyArchEntity;
import com.eltelor.dtsserver.entity.VersionPropertyEntity;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TClassifyDetail;
import com.eltelor.dtsserver.types.TContent;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentRevision;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.types.TValidatedItem;
import com.eltelor.dtsserver.types.TValidator;
import com.eltelor.dtsserver.types.TVersionedContent;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;
import com.eltelor.dtsserver.util.DtsEntityUtil;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.LockModeType;
import javax.persistence.NoResultException;
import javax.persistence.Query;

/**
 * Base implementation of content operations.
 */
@Stateless
@Remote(ContentDao.class)
@Local(ContentDaoLocal.class)
@DeclareRoles({"apelondts","apelondtsadmin"})
@RolesAllowed({"apelondts","apelondtsadmin"})
public class ContentDaoBean extends PropertyDaoBean implements ContentDaoLocal {

	/**
	 * Dao for user information and access.
	 */
	@EJB
	protected UserDaoLocal userDao;
	
    /** 
     * Listener for dispatching messages.
     */
	@EJB
    private DtsListenerDao dtsListenerDao;
    
    /** 
     * Validator Dao for using validators on content items.
     */
	@EJB
    private ValidatorDaoBean validatorDao;
	
	/**
	 * Classifier Dao;
	 */
	@EJB
	private ClassifierDaoLocal classifierDao;
	
	// Returns the lowest unused id above 32767 that directly follows a used one: the query finds
	// the smallest stored id t whose successor t + 1 is not taken, and the method adds one. With
	// ids 32768, 32769 and 32771 stored, t is 32769 and the result is 32770, so an inner gap is
	// filled before the top. With no id above 32767 the default 32768 stands. A free id below the
	// lowest used one is not returned: with only 32770 stored the result is 32771. Ids at or below
	// 32767 never take part.
	protected int findNextContentId(TContentType contentType) {
		int id = 32768;
		String contentEntity = DtsEntityUtil.getContentEntityClass(contentType).getSimpleName();
		Query q = entityManager.createQuery("select min(t.id) from " + contentEntity + 
				" t where t.id > 32767" + 
				" and not exists (select 1 from " + contentEntity + " t1 where t1.id > 32767" + 
				" and t1.id = t.id + 1)");
		// The aggregate yields one row; the loop keeps the last non-null value, so a null minimum,
		// meaning no qualifying id, leaves the default in place.
		List resultList = q.getResultList();
		for (int i = 0; i < resultList.size(); ++i) {
			Object item = resultList.get(i);
			Integer result = (Integer) item;
			if (result != null) {
				id = result.intValue() + 1;
			}
		}
		return id;
	}
	
	// Fills the content's properties first. Then, if the descriptor asks for versions, appends the
	// versions to the content's list and picks its current version. Any null argument makes the
	// call a no-op.
	protected void populateVersionedContentAttributeSet(TContentType contentType,
			TVersionedContent content, TContentAttributeSetDescriptor asd) {
		if (contentType == null || content == null || asd == null) {
			return;
		}
		populateContentAttributeSet(contentType, content, asd);				
		if (asd.isVersions()) {
			List<TContentVersion> versions;
			// A snapshot date restricts the list to the versions the by-time query returns for
			// that instant; without one, every version of the content is read.
			Calendar snapshotDate = asd.getSnapshotDate();
			if (snapshotDate != null) {
				versions = getVersionsAt(contentType, content.getId(), snapshotDate.getTimeInMillis());
			} else {
				versions = getVersions(contentType, content.getId());
			}
			if (!versions.isEmpty()) {
				// Without a version descriptor the bare versions are added. With one, each version
				// is read again by id so its own properties come along, which costs one lookup per
				// version plus its property queries.
				TAttributeSetDescriptor vasd = asd.getVersionAttributeSetDescriptor();
				if (vasd == null) {
					content.getContentVersions().addAll(versions);
				} else {
					if (snapshotDate != null) {
						// The outer snapshot date is copied into the caller's version descriptor,
						// which changes that object, so version properties are read from the
						// archive at the same instant as the content's.
						vasd.setSnapshotDate(asd.getSnapshotDate());
					}
					List<TContentVersion> fetchedVersions = new ArrayList<TContentVersion>(versions.size());
					for (TContentVersion version : versions) {
						fetchedVersions.add(findVersionById(contentType, version.getId(), version.getContentId(), vasd));
					}
					content.getContentVersions().addAll(fetchedVersions);
				}
				// Makes the version with the latest revision date the current one. For revision
				// dates r1 < r2 < r3 the loop ends on r3 whatever the list order. Ties keep the
				// earlier entry because the test is a strict before(). The loop covers the whole
				// list, including entries present before this call.
				for (TContentVersion version : content.getContentVersions()) {
					if (content.getContentVersion() == null ||
							content.getContentVersion().getRevisionDate().before(version.getRevisionDate())) {
						content.setContentVersion(version);	
					}
				}
			}
		}
	}
	
	// Appends content-level properties to the content's existing list and never clears it. A
	// negative limit from the descriptor means no properties are wanted. A snapshot date sends the
	// work to the archive variant, which returns on its own.
	protected void populateContentAttributeSet(TContentType contentType, TContent content,
			TAttributeSetDescriptor asd) {
		if (contentType == null || content == null || asd == null) {
			return;
		}
		int limit = DtsDaoUtil.getAttributeLimitFromASD(asd);
		if (limit < 0) {
			return;
		}
		Calendar snapshotDate = asd.getSnapshotDate();
		if (snapshotDate != null) {
			populateContentAttributeSetFromArchive(contentType, content, snapshotDate.getTimeInMillis(), asd);
			return;
		}
		List<TProperty> propList = content.getProperties();
		// Either every property type is read, or only the listed ones. With the all flag off, a
		// null or empty type list adds nothing. The limit is used as the maximum result count,
		// starting at offset 0.
		if (asd.isAllPropertyTypes()) {
			propList.addAll(fetchNamespaceProperties(contentType, content, 0, limit));
		} else {
			List<TPropertyType> types = asd.getPropertyTypes();
			if (types != null && types.size() > 0) {
				propList.addAll(fetchNamespacePropertiesByTypes(contentType, content, types, 0, limit));
			}
		}			
	}
	
	// Runs the named query 'fetchProperties.' plus the content type's prefix, so a query with that
	// name must exist for each content type that reaches here. Paging and conversion to TProperty
	// are done by the inherited fetchPropertiesFromQuery.
	private List<TProperty> fetchNamespaceProperties(
			TContentType contentType,
			TContent namespace, int firstResult, int maxResults) {
		Query q = entityManager.createNamedQuery("fetchProperties." + getQueryPrefix(contentType));
		q.setParameter("contentId", namespace.getId());		
		return fetchPropertiesFromQuery(q, firstResult, maxResults);
	}

	// Single-type form of the namespace property read; the type is matched through the gid
	// DtsDaoUtil.findGid derives from it.
	private List<TProperty> fetchNamespacePropertiesByType(
			TContentType contentType,
			TContent namespace, TPropertyType type, int firstResult,
			int maxResults) {
		Query q = entityManager.createNamedQuery("fetchPropertiesByType." + getQueryPrefix(contentType))
			.setParameter("contentId", namespace.getId())
			.setParameter("typeGid", DtsDaoUtil.findGid(type));
		return fetchPropertiesFromQuery(q, firstResult, maxResults);
	}

	private List<TProperty> fetchNamespacePropertiesByTypes(
			TContentType contentType,
			TContent namespace, List<TPropertyType> types, int firstResult,
			int maxResults) {
		// The gids of all requested types are bound as one collection parameter, so one query
		// serves any number of types.
		List<Long> gids = getGids(types);
		Query q = entityManager.createNamedQuery("fetchPropertiesByTypes." + getQueryPrefix(contentType))
			.setParameter("contentId", namespace.getId())
			.setParameter("typeGids", gids);
		return fetchPropertiesFromQuery(q, firstResult, maxResults);
	}
	
	// Turns each object into the gid DtsDaoUtil.toGid forms from its namespace id and its own id,
	// keeping list order. An empty list gives an empty list.
	private List<Long> getGids(List<? extends TObject> types) {
		List<Long> gids = new ArrayList<Long>(types.size());
		for (TObject type : types) {
			gids.add(DtsDaoUtil.toGid(type.getNamespaceId(), type.getId()));
		}
		return gids;
	}
	 
	 // Archive counterpart of populateContentAttributeSet. It follows the same limit and type
	 // rules, but every query also binds the snapshot instant. Its caller in this class has
	 // already rejected a null descriptor.
	 private void populateContentAttributeSetFromArchive(TContentType contentType,
			 TContent content, long time, TAttributeSetDescriptor asd) {
		 if (content == null) {
			 return;
		 }
		 int limit = DtsDaoUtil.getAttributeLimitFromASD(asd);
		 if (limit < 0) {
			 return;
		 }
		 List<TProperty> propList = content.getProperties();
		 if (asd.isAllPropertyTypes()) {
			 propList.addAll(fetchArchiveContentProperties(contentType, content, time, 0, limit));
		 } else {
			 List<TPropertyType> types = asd.getPropertyTypes();
			 if (types != null && types.size() > 0) {
				 propList.addAll(fetchArchiveContentPropertiesByTypes(contentType, content, types, time, 0, limit));
			 }
		 }			
	 }

	 private List<TProperty> fetchArchiveContentProperties(
			 TContentType contentType,
			 TContent content, long time,
			 int firstResult, int maxResults) {
		 // The snapshot instant, given in epoch milliseconds, is bound as a java.sql.Timestamp
		 // named time.
		 Query q = entityManager.createNamedQuery("fetchArchiveContentProperties." + getQueryPrefix(contentType))
		 	.setParameter("targetContentId", content.getId())
		 	.setParameter("time", new Timestamp(time));
		 return executeArchiveContentPropertiesQuery(contentType, content, q, time, firstResult, maxResults);
	 }

	 private List<TProperty> fetchArchiveContentPropertiesByType(TContentType contentType,
			 TContent content, TPropertyType type, long time,
			 int firstResult, int maxResults) {
		 Query q = entityManager.createNamedQuery("fetchArchiveContentPropertiesByType." + getQueryPrefix(contentType))
		 	.setParameter("targetContentId", content.getId())
		 	.setParameter("typeGid", DtsDaoUtil.findGid(type))
		 	.setParameter("time", new Timestamp(time));
		 return executeArchiveContentPropertiesQuery(contentType, content, q, time, firstResult, maxResults);
	 }

	 private List<TProperty> fetchArchiveContentPropertiesByTypes(TContentType contentType,
			 TContent content, List<TPropertyType> types, long time,
			 int firstResult, int maxResults) {
		 List<Long> typeGids = getGids(types);
		 Query q = entityManager.createNamedQuery("fetchArchiveContentPropertiesByTypes." + getQueryPrefix(contentType))
		 	.setParameter("targetContentId", content.getId())
		 	.setParameter("typeGids", typeGids)
		 	.setParameter("time", new Timestamp(time));
		 return executeArchiveContentPropertiesQuery(contentType, content, q, time, firstResult, maxResults);
	 }
	 
	// Pairs the property query with a qualifier query for the same content and instant, so the
	// inherited fetchPropertiesFromArchiveQuery gets both and reads qualifiers at the same point
	// in time as the properties.
	private List<TProperty> executeArchiveContentPropertiesQuery(TContentType contentType, TContent content,
			Query q, long time, int firstResult, int maxResults) {
		Query qualQuery = entityManager.createNamedQuery(
				"fetchContentPropertyQualifiersFromArchive." + getQueryPrefix(contentType))
				.setParameter("targetContentId", content.getId())
				.setParameter("time", new Timestamp(time));
		return fetchPropertiesFromArchiveQuery(q, qualQuery, firstResult, maxResults);
	}
	 
    // Reads a content's version with the 'getVersion.' named query. If several rows come back the
    // last one wins. If none come back, the working version is returned instead, and that can
    // itself be null.
    protected TContentVersion getVersion(TContentType contentType, int contentId) {
    	TContentVersion version = null;
    	Query q = entityManager.createNamedQuery("getVersion." + getQueryPrefix(contentType)).setParameter("contentId", contentId);
    	List resultList = q.getResultList();
    	for (Object result : resultList) {
			VersionItem entity = (VersionItem) result;
			version = DtsDataModelFactory.toContentVersion(entity, contentType);
    	}
    	if (version == null) {
    		return getWorkingVersion(contentType, contentId);
    	}
		return version;
    }
    
    // Converts every version row of the content into a TContentVersion of the given content type,
    // in query order; an empty list means the content has no versions.
    protected List<TContentVersion> getVersions(TContentType contentType, int namespaceId) {
    	Query q = entityManager.createNamedQuery("getVersions." + getQueryPrefix(contentType)).setParameter("contentId", namespaceId);
    	List resultList = q.getResultList();
    	ArrayList<TContentVersion> list = new ArrayList<TContentVersion>();
    	for (Object result : resultList) {
			VersionItem entity = (VersionItem) result;
			list.add(DtsDataModelFactory.toContentVersion(entity, contentType));
    	}
		return list;
    }

    // Same as getVersions, but the named query also receives the instant as a Timestamp and
    // filters the versions by it.
    protected List<TContentVersion> getVersionsAt(TContentType contentType, 
    		int namespaceId, long time) {
    	Query q = entityManager.createNamedQuery("getVersionsAt." + getQueryPrefix(contentType))
    		.setParameter("contentId", namespaceId)
    		.setParameter("time", new Timestamp(time));
    	List resultList = q.getResultList();
    	ArrayList<TContentVersion> list = new ArrayList<TContentVersion>();
    	for (Object result : resultList) {
			VersionItem entity = (VersionItem) result;
			list.add(DtsDataModelFactory.toContentVersion(entity, contentType));
    	}
		return list;
    }
    
    // Returns the version that the 'getVersionByTime.' query selects for the instant. It keeps the
    // same last-row-wins rule and working-version fallback as getVersion.
    protected TContentVersion getVersionByTime(TContentType contentType, int contentId, long time) {
    	TContentVersion version = null;
    	Query q = entityManager.createNamedQuery("getVersionByTime." + getQueryPrefix(contentType))
    		.setParameter("contentId", contentId)
    		.setParameter("time", new Timestamp(time));
    	List resultList = q.getResultList();
    	for (Object result : resultList) {
			VersionItem entity = (VersionItem) result;
			version = DtsDataModelFactory.toContentVersion(entity, contentType);
    	}
    	if (version == null) {
    		return getWorkingVersion(contentType, contentId);
    	}
		return version;
    }
    
    // Reuses the by-time query with the working-revision threshold as the instant instead of a
    // caller's time, so it follows that query's selection rule. No row gives null, and there is no
    // further fallback.
    private TContentVersion getWorkingVersion(TContentType contentType, int contentId) {
    	TContentVersion version = null;
    	Query q = entityManager.createNamedQuery("getVersionByTime." + getQueryPrefix(contentType))
    		.setParameter("contentId", contentId)
    		.setParameter("time", DtsConstants.WORKING_REVISION_MINIMUM);
    	List resultList = q.getResultList();
    	for (Object result : resultList) {
			VersionItem entity = (VersionItem) result;
			version = DtsDataModelFactory.toContentVersion(entity, contentType);
    	}
		return version;
    }
    
	// Finds one version by id within its content, then adds the properties the descriptor selects.
	// getSingleResult throws NoResultException when nothing matches, and that is mapped to null.
	// More than one match raises NonUniqueResultException, which is not caught here.
	public TContentVersion findVersionById(TContentType contentType, int id, int contentId,
			TAttributeSetDescriptor asd) {
		Query query = entityManager.createNamedQuery("findVersionById." + getQueryPrefix(contentType))
			.setParameter("id", id)
			.setParameter("contentId", contentId);		
		try {
			TContentVersion version =  DtsDataModelFactory.toContentVersion((VersionItem) query.getSingleResult(), contentType);
			populateVersionAttributeSet(version, asd);
			return version;
		} catch (NoResultException e) {
			return null;
		}
	}

	// Name-based twin of findVersionById, with the same null-on-miss rule and the same property
	// loading.
	public TContentVersion findVersionByName(TContentType contentType, String name, int contentId,
			TAttributeSetDescriptor asd) {
		Query query = entityManager.createNamedQuery("findVersionByName." + getQueryPrefix(contentType))
			.setParameter("name", name)
			.setParameter("contentId", contentId);		
		try {
			TContentVersion version =  DtsDataModelFactory.toContentVersion((VersionItem) query.getSingleResult(), contentType);
			populateVersionAttributeSet(version, asd);
			return version;
		} catch (NoResultException e) {
			return null;
		}
	}
	
	// Appends version properties chosen by the descriptor. A null version or a negative limit does
	// nothing, and a snapshot date switches to the archive tables. Unlike the content-level path,
	// a limit of zero also skips the queries.
	public void populateVersionAttributeSet(TContentVersion version, TAttributeSetDescriptor asd) {
		if (version == null) {
			return;
		}
		int limit = DtsDaoUtil.getAttributeLimitFromASD(asd);
		if (limit < 0) {
			return;
		}
		Calendar snapshotDate = asd.getSnapshotDate();
		if (snapshotDate != null) {
			populateVersionAttributeSetFromArchive(version, snapshotDate.getTimeInMillis(), asd);
			return;
		}
		int count = limit;
		List<TProperty> propList = version.getProperties();
		if (count > 0) {
			if (asd.isAllPropertyTypes()) {
				propList.addAll(fetchVersionProperties(version, 0, count));
			} else {
				List<TPropertyType> types = asd.getPropertyTypes();
				if (types != null && types.size() > 0) {
					propList.addAll(fetchVersionPropertiesByTypes(version, types, 0, count));
				}
			}			
		} 		
	}

	private List<TProperty> fetchVersionProperties(TContentVersion version,
			int firstResult, int maxResults) {
		// The content type the version attaches to picks which named query runs. Both the version
		// id and its content id are bound, as everywhere in this class where version rows are
		// addressed.
		Query q = entityManager.createNamedQuery("fetchVersionProperties." + getQueryPrefix(version.getAttachesTo()));
		q.setParameter("versionId", version.getId())
			.setParameter("contentId", version.getContentId());
		return fetchPropertiesFromQuery(q, firstResult, maxResults);
	}

	private List<TProperty> fetchVersionPropertiesByType(TContentVersion version,
			TPropertyType type, int firstResult, int maxResults) {
		// Builds its JPQL from the version-property entity name instead of using a named query.
		// getVersionPropertyEntity throws IllegalArgumentException for content types other than
		// namespace and subset.
		Query q = entityManager.createQuery(
		"select p from " + getVersionPropertyEntity(version.getAttachesTo()) + " p " +
		"where p.versionId = :versionId " +
		"and p.versionContentId = :contentId " +
		"and p.typeGid = :typeGid")
		.setParameter("versionId", version.getId())
		.setParameter("contentId", version.getContentId())
		.setParameter("typeGid", DtsDaoUtil.findGid(type));
		return fetchPropertiesFromQuery(q, firstResult, maxResults);
	}

	private List<TProperty> fetchVersionPropertiesByTypes(TContentVersion version, List<TPropertyType> types, 
			int firstResult, int maxResults) {
		List<Long> typeGids = getGids(types);
		Query q = entityManager.createNamedQuery("fetchVersionPropertiesByTypes." + getQueryPrefix(version.getAttachesTo()))
		.setParameter("versionId", version.getId())
		.setParameter("contentId", version.getContentId())
		.setParameter("typeGids", typeGids);
		return fetchPropertiesFromQuery(q, firstResult, maxResults);
	}

	// Archive form of populateVersionAttributeSet that can be called directly with an instant in
	// epoch milliseconds. It applies the same null, limit and type rules and binds the time to
	// every query.
	public void populateVersionAttributeSetFromArchive(TContentVersion version,
			long time, TAttributeSetDescriptor asd) {
		if (version == null) {
			return;
		}
		int limit = DtsDaoUtil.getAttributeLimitFromASD(asd);
		if (limit < 0) {
			return;
		}		
		
		int count = limit;
		List<TProperty> propList = version.getProperties();
		if (count > 0) {
			if (asd.isAllPropertyTypes()) {
				propList.addAll(fetchVersionPropertiesFromArchive(version, time, 0, count));
			} else {
				List<TPropertyType> types = asd.getPropertyTypes();
				if (types != null && types.size() > 0) {
					propList.addAll(fetchArchiveVersionPropertiesByTypes(version, types, time, 0, count));
				}
			}			
		} 		
	}

	private List<TProperty> fetchVersionPropertiesFromArchive(TContentVersion version, long time,
			int firstResult, int maxResults) {
		// The archive version queries name their content parameter versionContentId rather than
		// contentId, so parameter names must follow each family of named queries.
		Query q = entityManager.createNamedQuery("fetchArchiveVersionProperties." + getQueryPrefix(version.getAttachesTo()))
			.setParameter("versionId", version.getId())
			.setParameter("versionContentId", version.getContentId())
			.setParameter("time", new Timestamp(time));
		return executeArchiveVersionPropertiesQuery(version, q, time, firstResult, maxResults);
	}

	private List<TProperty> fetchArchiveVersionPropertiesByType(TContentVersion version,
			TPropertyType type, long time,
			int firstResult, int maxResults) {
		Query q = entityManager.createNamedQuery("fetchArchiveVersionPropertiesByType." + getQueryPrefix(version.getAttachesTo()))
			.setParameter("versionId", version.getId())
			.setParameter("versionContentId", version.getContentId())
			.setParameter("typeGid", DtsDaoUtil.findGid(type))
			.setParameter("time", new Timestamp(time));
		return executeArchiveVersionPropertiesQuery(version, q, time, firstResult, maxResults);
	}

	private List<TProperty> fetchArchiveVersionPropertiesByTypes(TContentVersion version,
			List<TPropertyType> types,
			long time, int firstResult, int maxResults) {
		List<Long> typeGids = getGids(types);
		Query q = entityManager.createNamedQuery("fetchArchiveVersionPropertiesByTypes." + getQueryPrefix(version.getAttachesTo()))
		.setParameter("versionId", version.getId())
		.setParameter("versionContentId", version.getContentId())
		.setParameter("typeGids", typeGids)
		.setParameter("time", new Timestamp(time));
		return executeArchiveVersionPropertiesQuery(version, q, time, firstResult, maxResults);
	}

	// Adds the matching qualifier query for the same version and instant, then passes both to
	// fetchPropertiesFromArchiveQuery, in the same way as the content-level archive path.
	private List<TProperty> executeArchiveVersionPropertiesQuery(TContentVersion version, Query q, long time, int firstResult, int maxResults) {
		Query qualQuery = entityManager.createNamedQuery("fetchArchiveVersionPropertyQualifiers." + getQueryPrefix(version.getAttachesTo()))
			.setParameter("versionId", version.getId())
			.setParameter("versionContentId", version.getContentId())
			.setParameter("time", new Timestamp(time));
		return fetchPropertiesFromArchiveQuery(q, qualQuery, firstResult, maxResults);
	}

	// Publishes the content's pending edits as a new named version. The caller needs manage
	// permission on the namespace or subset. The content row is read under a pessimistic read lock
	// and must exist. Any other content type is rejected with a validation exception before
	// publishContent runs.
	public TContentVersion addVersion(TContentVersion version) {
		checkContentVersionManagePermission(version);
		TContentType contentType = version.getAttachesTo();
		boolean checkUnpublished = true;
		Object contentEntity;
		if (TContentType.NAMESPACE.equals(contentType)) {
			contentEntity = entityManager.find(NamespaceEntity.class, version.getContentId(), LockModeType.PESSIMISTIC_READ);
			checkUnpublished = false;
		} else if (TContentType.SUBSET.equals(contentType)) {
			contentEntity = entityManager.find(SubsetEntity.class, version.getContentId(), LockModeType.PESSIMISTIC_READ);
		} else {
			throw new DTSServerValidationException("Unsupported Content Type:" + contentType);
		}
		if (contentEntity == null) {
			throw new DTSServerValidationException("Content not found for the Version.");
		}
		return publishContent(version);
	}	
	
	// Counts revisions recorded since the latest published version. It first takes the greatest
	// version revision date below the working-revision threshold, using epoch 0 when no published
	// version exists. It then counts revision rows strictly between that date and the threshold.
	// With versions at r1 < r2 and revisions at a, b, c where r1 < a < r2 < b < c, the previous
	// date is r2 and the count is 2.
	protected long findUnpublishedRevisionCount(TContentType contentType, int id) {
		String versionEntityName = null;
		String revisionEntityName = null;
		if (TContentType.NAMESPACE.equals(contentType)) {
			versionEntityName = VersionEntity.class.getSimpleName();
			revisionEntityName = RevisionEntity.class.getSimpleName();
		} else if (TContentType.SUBSET.equals(contentType)) {
			versionEntityName = SubsetVersionEntity.class.getSimpleName();
			revisionEntityName = SubsetRevisionEntity.class.getSimpleName();
		} else {
			throw new DTSServerValidationException("Unsupported Content Type:" + contentType);
		}
		Query q = entityManager.createQuery("select max(t.revisionDate) from " + versionEntityName +
				" t where t.contentId = :contentId " +
				" and t.revisionDate < :workingRevision")
				.setParameter("contentId", id)
				.setParameter("workingRevision", DtsConstants.WORKING_REVISION_MINIMUM);		
		// max() over no rows returns one null value rather than throwing NoResultException, hence
		// the null check and the epoch fallback.
		Timestamp prevRevisionTS = (Timestamp) q.getSingleResult();
		if (prevRevisionTS == null) {
			prevRevisionTS = new Timestamp(0);
		}
		q = entityManager.createQuery("select count(t.revisionDate) from " + revisionEntityName +
				" t where t.contentId = :contentId" +				
				" and t.revisionDate > :prevRevisionTS and t.revisionDate < :workingRevision")
				.setParameter("contentId", id)
				.setParameter("prevRevisionTS", prevRevisionTS)
				.setParameter("workingRevision", DtsConstants.WORKING_REVISION_MINIMUM);
		q.setMaxResults(1);
		
		Long count = (Long) q.getSingleResult();
		return (count != null ? count.longValue() : 0);
	}

	// Turns the current 'Working' version into the named version and moves the content forward.
	// Order matters. The old 'Working' row is renamed before a new row with that name is
	// persisted, so the rename's name filter matches only the old row. Archive rows are rewritten
	// only once the revision date is fixed. Listeners are notified last, after the writes have
	// been flushed.
	private TContentVersion publishContent(TContentVersion version) {
		TContentType contentType = version.getAttachesTo();
		VersionItem entity = null;
		Object contentEntity = null;
		// Each content type has its own version entity class. The namespace branch also converts
		// the content entity so its classification state can be checked.
		if (TContentType.NAMESPACE.equals(contentType)) {
			entity = new VersionEntity();
			contentEntity = entityManager.find(NamespaceEntity.class, version.getContentId(), LockModeType.PESSIMISTIC_READ);
			if(contentEntity!=null){
				TNamespace namespace = DtsDataModelFactory.toNamespace((NamespaceEntity) contentEntity);
				// A local namespace of either of the two types tested here must be classified
				// before it can be published. classifierDao reports whether a classify run is
				// still required, and if so the publish stops before anything is written.
				if((namespace.isLocal())&&((namespace.getNamespaceType() == TNamespaceType.ONTYLOG) ||(
						namespace.getNamespaceType() == TNamespaceType.ONTYLOG_EXTENSION))){
					TClassifyDetail cd = classifierDao.getClassifyDetail(namespace.getId());
					if(cd.isClassifyRequired()){
						throw new DTSServerValidationException("Ontylog Namespace is not classified.");
					}
				}			
			}			
			
		} else if (TContentType.SUBSET.equals(contentType)) {
			entity = new SubsetVersionEntity();
			contentEntity = entityManager.find(SubsetEntity.class, version.getContentId(), LockModeType.PESSIMISTIC_READ);
		} else {
			throw new DTSServerValidationException("Unsupported Content Type:" + contentType);			
		}
		String entityClass = entity.getClass().getName();
		if (contentEntity == null) {
			throw new DTSServerValidationException("Content not found for the Version.");
		}
		Calendar revisionDate = version.getRevisionDate();
		// Without a revision date from the caller, a new content revision is created and its
		// timestamp becomes the version's revision date; that one instant drives every later step.
		if (revisionDate == null) {
			revisionDate = createContentRevision(contentType, version.getContentId()).getRevision();
		}
		// Assign revision date.
		Query query;
		// Renames the row currently named 'Working' to the requested name and stamps it with the
		// revision date and the caller's release date. Zero updated rows means the content has no
		// working version, and the exception aborts the publish.
		query = entityManager.createQuery("update " + entityClass + 
				" t set t.name = :versionName, t.revisionDate = :revisionDate, t.releaseDate = :releaseDate " +
				"where t.contentId = :contentId and t.name = 'Working'")
			.setParameter("contentId", version.getContentId())
			.setParameter("versionName", version.getName())
			.setParameter("revisionDate", new Timestamp(revisionDate.getTimeInMillis()))
			.setParameter("releaseDate", new Timestamp(version.getReleaseDate().getTimeInMillis()));
		int count = query.executeUpdate();
		if (count == 0) {
			throw new DTSServerException("Cannot update 'Working' version to given version.");
		}
		// Create a 'working' version, so rest of the snapshot data can be saved to this version.
		int id = version.getId();
		// An id that DtsDaoUtil.isValidId rejects is drawn from the content's version sequence,
		// and an accepted id below zero is refused. The resulting id goes to the new 'Working' row
		// and is also copied into the returned version.
		if (!DtsDaoUtil.isValidId(id)) {			
			id = (int) generateContentItemId(version.getAttachesTo(), version.getContentId(), DtsData.VERSION_SEQ, 1);
		} else if (id < 0) {
			throw new DTSServerValidationException("ID must be a positive integer.");
		}
		// Raises the content lock from read to write before the new row and the archive rewrites.
		// The write lock excludes other pessimistic locks on the same content row until the
		// transaction ends, which serialises this publish with any other that locks that content.
		entityManager.lock(contentEntity, LockModeType.PESSIMISTIC_WRITE);
		entity.setContentId(version.getContentId());
		entity.setId(id);
		entity.setName("Working");
		entity.setReleaseDate(DtsConstants.WORKING_REVISION);
		entity.setRevisionDate(DtsConstants.WORKING_REVISION);
		entityManager.persist(entity);
		// Archive rewriting uses the version's revision instant, so every pending edit gets the
		// same timestamp as the published version row.
		if (TContentType.NAMESPACE.equals(contentType)) {
			publishNamespace(version.getContentId(), new Timestamp(revisionDate.getTimeInMillis()));
		} else if (TContentType.SUBSET.equals(contentType)) {
			publishSubset(version.getContentId(), new Timestamp(revisionDate.getTimeInMillis()));			
		}
		// Sets the release date equal to the revision date, replacing the release date the rename
		// wrote, so the stored and returned version carry identical dates. The match is on the
		// caller's name, so the new 'Working' row is also updated if the caller named the version
		// 'Working'.
		query = entityManager.createQuery("update " + entityClass + 
				" t set t.revisionDate = :revisionDate, t.releaseDate = :releaseDate " +
				"where t.contentId = :contentId and t.name = :versionName")
			.setParameter("contentId", version.getContentId())
			.setParameter("versionName", version.getName())
			.setParameter("revisionDate", new Timestamp(revisionDate.getTimeInMillis()))
			.setParameter("releaseDate", new Timestamp(revisionDate.getTimeInMillis()));
		query.executeUpdate();
		// Pushes the newly persisted 'Working' row to the database before the returned object is
		// filled in and listeners are told.
		entityManager.flush();
		version.setId(id);
		version.setRevisionDate(revisionDate);
		version.setReleaseDate(revisionDate);

		// Only namespace publishes send notifications; subset versions are published without one.
		if (TContentType.NAMESPACE.equals(contentType)) {
			sendNamespaceVersionCreatedNotification(contentEntity, version);
		}		
		return version;
	}	
	

		 /**
		 * Send Namespace Version created notification.
		 * 
		 * @param contentEntity
		 * @param version
		 */
		private void sendNamespaceVersionCreatedNotification(Object contentEntity, TContentVersion version) {
			// Builds the version-created message from the converted namespace and the published
			// version, then hands it to dtsListenerDao with listener type NAMESPACE_PUBLISH and
			// the namespace id. Each result is logged at debug level, first the successful URLs
			// and then the failed ones, followed by both counts.
			try {					    				    					
			    LoggerForEjbs.get().debug("Sending Namespace Published notifications");
			    					    
			    NamespaceEntity namespaceEntity = (NamespaceEntity) contentEntity;			    				    	    
			    Integer namespaceId = namespaceEntity.getId();
			    
			    TNamespace namespace = DtsDataModelFactory.toNamespace(namespaceEntity);

			    String message = DtsNamespaceVersionCreatedMessageFactory.getMessage(namespace, version);

			    DtsListenerSendMessageParameters params = new DtsListenerSendMessageParameters();
			    params.setListenerType("NAMESPACE_PUBLISH");
			    params.setMessage(message);
			    
			    List<DtsListenerSendMessageResult> results = dtsListenerDao.sendMessage(params, namespaceId);
			    LoggerForEjbs.get().debug("Notification attempts made: " + results.size());
			    
			    LoggerForEjbs.get().debug("Messages sent:");
			    // A failed delivery result is only counted and logged; it raises nothing, so the
			    // publish is not affected by unreachable listeners.
			    int successCount = 0;
			    for (DtsListenerSendMessageResult result : results) {		    	
			    	if (result.isSuccess()) {		    		
			    		LoggerForEjbs.get().debug("  " + result.getUrl());
			    		successCount++;
			    	}
			    }
			    
			    int errorCount = 0;
			    for (DtsListenerSendMessageResult result : results) {		    	
			    	if (!result.isSuccess()) {		    		
			    		LoggerForEjbs.get().debug("  " + result.getUrl());
			    		errorCount++;
			    	}
			    }
			    
			    LoggerForEjbs.get().debug("ERRORS:  " + errorCount);
			    LoggerForEjbs.get().debug("SUCCESS: " + successCount);
			    
			} 
			catch (Exception exp) {	    
			    // Any exception, checked or not, is rethrown as a RuntimeException. Leaving the
			    // bean as an unchecked system exception, under container-managed transactions it
			    // marks the whole publish for rollback.
			    throw new RuntimeException(exp);
			}
		}

	// Moves all pending namespace edits into the revision revisionTS. The previous version date is
	// the latest version revision strictly before revisionTS, which leaves out the version just
	// renamed. A null result means there is no earlier version, and the helpers treat it as epoch
	// 0. Deletion handling for concepts and terms runs first because its archive updates select
	// pending rows by revisionOut at or above the edited threshold, a range that publishEntity
	// rewrites afterwards.
	private void publishNamespace(int namespaceId,
			Timestamp revisionTS) {
		Query query = entityManager.createQuery("select max(t.revisionDate) from VersionEntity t " +
				"where t.contentId = :namespaceId and t.revisionDate < :revisionTS")
				.setParameter("namespaceId", namespaceId)
				.setParameter("revisionTS", revisionTS);		
		Timestamp prevRevisionTS = null;
		try {
			prevRevisionTS = (Timestamp) query.getSingleResult();
		}
		catch (NoResultException e) {
			// Ignore;
		}		
		
		// Need to update records that were 'Deleted' in the previous version.
		Class[][] statusEntites = {
				{ConceptEntity.class, ConceptArchEntity.class},
				{TermEntity.class, TermArchEntity.class},
		};
		for (Class[] entity : statusEntites) {
			performElementDelete(entity, namespaceId, revisionTS,
					prevRevisionTS);
		}
		// These archive entities carry a namespaceId column. The next group is keyed by contentId,
		// so each group passes its own column name to publishEntity.
		Class[] namespaceEntites = {
				AssociationTypeArchEntity.class, ConceptArchEntity.class, ConceptAssnArchEntity.class,
				SynonymArchEntity.class, RootConceptArchEntity.class, TermArchEntity.class, 
				TermAssociationArchEntity.class,
				DefiningConceptArchEntity.class, DefiningRoleArchEntity.class, DirectSupsArchEntity.class,
				CompleteRoleConArchEntity.class
		};
		for (Class entity : namespaceEntites) {
			publishEntity(entity, "namespaceId", namespaceId, revisionTS,
					prevRevisionTS);
		}		
		Class[] entities = {
				PropertyTypeArchEntity.class, QualifierTypeArchEntity.class,
				ConAssnQualArchEntity.class, ConceptPropertyArchEntity.class,
				ConPropQualArchEntity.class, 
				TermAssnQualArchEntity.class,
				TermPropertyArchEntity.class,
				TermPropQualArchEntity.class,
				NamespacePropertyArchEntity.class,
				NamespacePropQualArchEntity.class,
				VersionPropertyArchEntity.class,
				VersionPropQualArchEntity.class
		};
		for (Class entity : entities) {
			publishEntity(entity, "contentId", namespaceId, revisionTS,
					prevRevisionTS);
		}
	}

	// Resolves items marked deleted ('D') in the current edit cycle for one live/archive entity
	// pair. Live rows edited after the previous version P whose archive shows them alive at P
	// (revisionIn ≤ P < revisionOut) become inactive ('I') instead of disappearing. The remaining
	// 'D' rows are removed, and for concepts so is every row that refers to them. The archive is
	// then brought in line: inactivated items get 'I' there too, and removed items have their
	// pending archive rows closed at revisionTS.
	private void performElementDelete(Class[] entity, int namespaceId,
			Timestamp revisionTS, Timestamp prevRevisionTS) {
		String entityName = entity[0].getSimpleName();
		String archEntityName = entity[1].getSimpleName();
		int inactiveCount;
		int deletedCount;
		int archiveDeletedCount;
		
		// With no previous version, epoch 0 is used, so the inactivation step only matches archive
		// rows dated at or before the epoch.
		if (prevRevisionTS == null) {
			prevRevisionTS = new Timestamp(0);
		}
		Query q = entityManager.createQuery("update " + entityName + " c " +
				"set c.status = 'I' " +
				"where c.namespaceId = :namespaceId and c.revisionIn > :prevRevisionTS " +
				"and c.status = 'D' and exists " +
				"(select 1 from " + archEntityName + " ca " +
				"where ca.gid = c.gid and ca.revisionIn <= :prevRevisionTS " +
				"and ca.revisionOut > :prevRevisionTS)")
				.setParameter("namespaceId", namespaceId)
				.setParameter("prevRevisionTS", prevRevisionTS);
		inactiveCount = q.executeUpdate();
		// Concept deletions are cascaded by hand. Defining roles, complete roles, defining
		// concepts, direct superconcepts, roots, properties, synonyms and associations that point
		// at a concept in the delete set are removed, at both ends of each link. These deletes
		// must come before the concept delete below, since their subqueries find the concepts by
		// their still-present 'D' status.
		if(entityName.equals("ConceptEntity")){
			// Archive rows of deleted concepts are adjusted before any live concept row
			// disappears, because that native update joins against live concepts whose action is
			// 'D'.
			updateDtsConceptArch(namespaceId);
			int cnt = 0;
			// MySQL uses the native multi-table form DELETE alias.* FROM ... JOIN on the physical
			// tables, while the other databases use JPQL subqueries over the entities. In the
			// native form the WHERE conditions on concept columns drop rows without a matching
			// concept, so the LEFT JOIN acts as an inner join.
			if(!isMySqlDatabase()){
				q = entityManager.createQuery("DELETE FROM DefiningRoleEntity WHERE conceptGid IN (select c.gid from " + entityName + " c WHERE c.namespaceId = :namespaceId AND c.revisionIn > :prevRevisionTS AND c.status = 'D')")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from defining role");

				q = entityManager.createQuery("DELETE FROM DefiningRoleEntity WHERE valueConceptGid IN (select c.gid from " + entityName + " c WHERE c.namespaceId = :namespaceId AND c.revisionIn > :prevRevisionTS AND c.status = 'D')")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from defining role");

				q = entityManager.createQuery("DELETE FROM CompleteRoleConEntity WHERE conceptGid IN (select c.gid from " + entityName + " c WHERE c.namespaceId = :namespaceId AND c.revisionIn > :prevRevisionTS AND c.status = 'D')")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from complete role");

				q = entityManager.createQuery("DELETE FROM CompleteRoleConEntity WHERE valueConceptGid IN (select c.gid from " + entityName + " c WHERE c.namespaceId = :namespaceId AND c.revisionIn > :prevRevisionTS AND c.status = 'D')")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from complete role");
				
				q = entityManager.createQuery("DELETE FROM DefiningConceptEntity WHERE conceptGid IN (select c.gid from " + entityName + " c WHERE c.namespaceId = :namespaceId AND c.revisionIn > :prevRevisionTS AND c.status = 'D')")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from defining concept");

				q = entityManager.createQuery("DELETE FROM DefiningConceptEntity WHERE superconceptGid IN (select c.gid from " + entityName + " c WHERE c.namespaceId = :namespaceId AND c.revisionIn > :prevRevisionTS AND c.status = 'D')")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from defining concept");

				q = entityManager.createQuery("DELETE FROM DirectSupsEntity WHERE conceptGid IN (select c.gid from " + entityName + " c WHERE c.namespaceId = :namespaceId AND c.revisionIn > :prevRevisionTS AND c.status = 'D')")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();			
				logger.info(cnt + " records deleted from direct sups");

				q = entityManager.createQuery("DELETE FROM DirectSupsEntity WHERE superconceptGid IN (select c.gid from " + entityName + " c WHERE c.namespaceId = :namespaceId AND c.revisionIn > :prevRevisionTS AND c.status = 'D')")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();		
				logger.info(cnt + " records deleted from direct sups");

				q = entityManager.createQuery("DELETE FROM RootConceptEntity WHERE conceptGid IN (select c.gid from " + entityName + " c WHERE c.namespaceId = :namespaceId AND c.revisionIn > :prevRevisionTS AND c.status = 'D')")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from root concept");

				// Properties are matched with a correlated EXISTS on the concept gid instead of
				// the IN form used for the other tables.
				q = entityManager.createQuery("DELETE FROM ConceptPropertyEntity prop WHERE exists (select c.gid from " + entityName + " c WHERE c.namespaceId = :namespaceId AND c.gid = prop.conceptGid AND c.gid is not null AND c.revisionIn > :prevRevisionTS AND c.status = 'D')")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from concept property");

				q = entityManager.createQuery("DELETE FROM SynonymEntity WHERE conceptGid IN (select c.gid from " + entityName + " c WHERE c.namespaceId = :namespaceId AND c.revisionIn > :prevRevisionTS AND c.status = 'D')")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from synonym");

				// Associations are matched through the concept entity references fromConcept and
				// toConcept rather than through gid columns.
				q = entityManager.createQuery("DELETE FROM ConceptAssociationEntity WHERE fromConcept IN (select c from " + entityName + " c WHERE c.namespaceId = :namespaceId AND c.revisionIn > :prevRevisionTS AND c.status = 'D')")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from concept association");

				q = entityManager.createQuery("DELETE FROM ConceptAssociationEntity WHERE toConcept IN (select c from " + entityName + " c WHERE c.namespaceId = :namespaceId AND c.revisionIn > :prevRevisionTS AND c.status = 'D')")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from concept association");
			}else{
				String entityTable="dts_concept";
				q = entityManager.createNativeQuery("DELETE dr.* FROM dts_defining_role dr "
						+ "LEFT JOIN "+ entityTable +" c ON (c.gid = dr.concept_gid) "
						+ "WHERE c.namespace_id = :namespaceId "
						+ "AND c.revision_in > :prevRevisionTS "
						+ "AND c.status = 'D'")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from defining role");

				q = entityManager.createNativeQuery("DELETE dr.* FROM dts_defining_role dr "
						+ "LEFT JOIN "+ entityTable +" c ON (c.gid = dr.value_concept_gid) "
						+ "WHERE c.namespace_id = :namespaceId "
						+ "AND c.revision_in > :prevRevisionTS "
						+ "AND c.status = 'D'")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from defining role");

				q = entityManager.createNativeQuery("DELETE crc.* FROM dts_complete_role_con crc "
						+ "LEFT JOIN "+ entityTable +" c ON (c.gid = crc.concept_gid) "
						+ "WHERE c.namespace_id = :namespaceId "
						+ "AND c.revision_in > :prevRevisionTS "
						+ "AND c.status = 'D'")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from complete role");

				q = entityManager.createNativeQuery("DELETE crc.* FROM dts_complete_role_con crc "
						+ "LEFT JOIN "+ entityTable +" c ON (c.gid = crc.value_concept_gid) "
						+ "WHERE c.namespace_id = :namespaceId "
						+ "AND c.revision_in > :prevRevisionTS "
						+ "AND c.status = 'D'")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from complete role");
				
				q = entityManager.createNativeQuery("DELETE dc.* FROM dts_defining_concept dc "
						+ "LEFT JOIN "+ entityTable +" c ON (c.gid = dc.concept_gid) "
						+ "WHERE c.namespace_id = :namespaceId "
						+ "AND c.revision_in > :prevRevisionTS "
						+ "AND c.status = 'D'")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from defining concept");

				q = entityManager.createNativeQuery("DELETE dc.* FROM dts_defining_concept dc "
						+ "LEFT JOIN "+ entityTable +" c ON (c.gid = dc.superconcept_gid) "
						+ "WHERE c.namespace_id = :namespaceId "
						+ "AND c.revision_in > :prevRevisionTS "
						+ "AND c.status = 'D'")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from defining concept");
				
				q = entityManager.createNativeQuery("DELETE ds.* FROM dts_direct_sups ds "
						+ "LEFT JOIN "+ entityTable +" c ON (c.gid = ds.concept_gid) "
						+ "WHERE c.namespace_id = :namespaceId "
						+ "AND c.revision_in > :prevRevisionTS "
						+ "AND c.status = 'D'")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from direct sups");

				q = entityManager.createNativeQuery("DELETE ds.* FROM dts_direct_sups ds "
						+ "LEFT JOIN "+ entityTable +" c ON (c.gid = ds.superconcept_gid) "
						+ "WHERE c.namespace_id = :namespaceId "
						+ "AND c.revision_in > :prevRevisionTS "
						+ "AND c.status = 'D'")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from direct sups");
				
				q = entityManager.createNativeQuery("DELETE rc.* FROM dts_root_concept rc "
						+ "LEFT JOIN "+ entityTable +" c ON (c.gid = rc.concept_gid) "
						+ "WHERE c.namespace_id = :namespaceId "
						+ "AND c.revision_in > :prevRevisionTS "
						+ "AND c.status = 'D'")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from root concept");
				
				q = entityManager.createNativeQuery("DELETE cp.* FROM dts_concept_property cp "
						+ "LEFT JOIN "+ entityTable +" c ON (c.gid = cp.concept_gid) "
						+ "WHERE c.namespace_id = :namespaceId "
						+ "AND c.revision_in > :prevRevisionTS "
						+ "AND c.status = 'D'")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from concept property");
				
				q = entityManager.createNativeQuery("DELETE s.* FROM dts_synonym s "
						+ "LEFT JOIN "+ entityTable +" c ON (c.gid = s.concept_gid) "
						+ "WHERE c.namespace_id = :namespaceId "
						+ "AND c.revision_in > :prevRevisionTS "
						+ "AND c.status = 'D'")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from synonym");
				
				
				q = entityManager.createNativeQuery("DELETE ca.* FROM dts_concept_association ca "
						+ "LEFT JOIN "+ entityTable +" c ON (c.gid = ca.from_concept_gid) "
						+ "WHERE c.namespace_id = :namespaceId "
						+ "AND c.revision_in > :prevRevisionTS "
						+ "AND c.status = 'D'")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from concept association");

				q = entityManager.createNativeQuery("DELETE ca.* FROM dts_concept_association ca "
						+ "LEFT JOIN "+ entityTable +" c ON (c.gid = ca.to_concept_gid) "
						+ "WHERE c.namespace_id = :namespaceId "
						+ "AND c.revision_in > :prevRevisionTS "
						+ "AND c.status = 'D'")
						.setParameter("namespaceId", namespaceId)
						.setParameter("prevRevisionTS", prevRevisionTS);
				cnt = q.executeUpdate();
				logger.info(cnt + " records deleted from concept association");
			}
		}
		// Rows still marked 'D' after the inactivation step are the ones not alive at the previous
		// version, and they are removed outright.
		q = entityManager.createQuery("delete from " + entityName + " c " +
				"where c.namespaceId = :namespaceId and c.revisionIn > :prevRevisionTS " +
				"and c.status = 'D'")
				.setParameter("namespaceId", namespaceId)
				.setParameter("prevRevisionTS", prevRevisionTS);
				
		deletedCount = q.executeUpdate();
		// Archive rows in the pending window, with revisionOut from EDITED_REVISION_MINIMUM up to
		// NOT_RETIRED_REVISION_MINIMUM, that are still 'D' switch to 'I' when their gid is still
		// in the live table after the removal above. That set includes the items just inactivated.
		// Running this before the next block leaves only the archive rows of removed items at 'D'.
		if (inactiveCount > 0) {
			logger.fine("Updated Status of " + inactiveCount + " items present in previous version from DELETED to INACTIVE.");
			// Now, update entity arch.
			q = entityManager.createQuery("update " + archEntityName +
					" c set c.status = 'I' "
					+ "where c.namespaceId = :namespaceId " 
					+ "and c.revisionOut >= :editedRevisionTS " 
					+ "and c.revisionOut < :notRetiredRevisionTS " 
					+ "and c.status = 'D' " 
					+ "and exists " 
					+ "(select 1 from " + entityName + " c1 " 
					+ "where c1.gid = c.gid)")
					.setParameter("namespaceId", namespaceId)
					.setParameter("editedRevisionTS", DtsConstants.EDITED_REVISION_MINIMUM)
					.setParameter("notRetiredRevisionTS", DtsConstants.NOT_RETIRED_REVISION_MINIMUM);
			int archiveInactiveCount = q.executeUpdate();
			logger.fine("Updated Status of " + archiveInactiveCount + " items present in previous version from DELETED to INACTIVE in Archive.");
		}
		// Pending archive rows still marked 'D' now belong to removed items; setting their
		// revisionOut to revisionTS ends their lifetime at the new revision.
		if (deletedCount > 0) {
			logger.fine("Deleted " + deletedCount + " items created in current version and marked DELETED.");
			// Now, update entity arch.
			q = entityManager.createQuery("update " + archEntityName +
					" c set c.revisionOut = :revisionTS " +
					"where c.namespaceId = :namespaceId and c.revisionOut >= :editedRevisionTS " + 
			"and c.status = 'D'")
					.setParameter("namespaceId", namespaceId)
					.setParameter("revisionTS", revisionTS)
					.setParameter("editedRevisionTS", DtsConstants.EDITED_REVISION_MINIMUM);
			archiveDeletedCount = q.executeUpdate();
			logger.fine("Deleted " + archiveDeletedCount + " items created in current version and marked DELETED in Archive.");
		}
	}
	
	// Subset counterpart of publishNamespace. It finds the previous subset version date before
	// revisionTS and runs publishEntity over the subset-keyed and content-keyed archive entities.
	// Subsets have no deleted-status handling, so nothing runs before the revision rewriting.
	private void publishSubset(int subsetId,
			Timestamp revisionTS) {
		Query query = entityManager.createQuery("select max(t.revisionDate) from SubsetVersionEntity t " +
				"where t.contentId = :subsetId and t.revisionDate < :revisionTS")
				.setParameter("subsetId", subsetId)
				.setParameter("revisionTS", revisionTS);
		
		Timestamp prevRevisionTS = null;
		try {
			prevRevisionTS = (Timestamp) query.getSingleResult();
		}
		catch (NoResultException e) {
			// Ignore;
		}
		
		Class[] subsetEntites = {
				SubsetRefArchEntity.class, SubsetExpressionArchEntity.class,
				SubsetHierarchyArchEntity.class, SubsetConceptArchEntity.class
		};
		for (Class entity : subsetEntites) {
			publishEntity(entity, "subsetId", subsetId, revisionTS, prevRevisionTS);
		}
		Class[] entities = {
				SubsetPropertyTypeArchEntity.class, SubsetQualifierTypeArchEntity.class,
				SubsetPropertyArchEntity.class, SubsetPropQualArchEntity.class,
				SubsetVerPropArchEntity.class, SubsetVerPropQualArchEntity.class
		};
		for (Class entity : entities) {
			publishEntity(entity, "contentId", subsetId, revisionTS, prevRevisionTS);
		}		
	}
	
	/**
	 * Moves the pending edits of an 'archive' entity into the given revision.
	 * 
	 * @param entity
	 * @param contentIdCol
	 * @param contentId
	 * @param revisionTS
	 * @param prevRevisionTS
	 */
	private void publishEntity(Class entity, String contentIdCol, int contentId,
			Timestamp revisionTS, Timestamp prevRevisionTS) {
		String entityName = entity.getSimpleName();
		// Without a previous version, every row is compared against epoch 0.
		if (prevRevisionTS == null) {
			prevRevisionTS = new Timestamp(0);
		}
		// Probe limited to one row for any row that started after the previous version and whose
		// revisionOut lies between it and the not-retired threshold. If the probe finds none, the
		// method logs and returns, and none of the five bulk statements run.
		Query query = entityManager.createQuery("select c." + contentIdCol + " from " + entityName + 
				" c where c." + contentIdCol + " = :contentId " +
				"and c.revisionIn > :prevRevisionTS and c.revisionOut > :prevRevisionTS " +
				"and c.revisionOut < :notRetiredRevision")
				.setParameter("contentId", contentId)
				.setParameter("prevRevisionTS", prevRevisionTS)
				.setParameter("notRetiredRevision", DtsConstants.NOT_RETIRED_REVISION_MINIMUM);
		query.setMaxResults(1);
		List resultList = query.getResultList();
		if (resultList.size() == 0) {
			logger.info("No edits to publish in " + entityName);
			return;
		}
		// With P as the previous revision, R as revisionTS, E as EDITED_REVISION_MINIMUM and N as
		// NOT_RETIRED_REVISION_MINIMUM: rows whose start and end both lie strictly between P and E
		// are intermediate states and are deleted.
		query = entityManager.createQuery("delete from " + entityName + 
				" c where c." + contentIdCol + " = :contentId " +
				"and c.revisionIn > :prevRevisionTS and c.revisionIn < :workingRevision " +
				"and c.revisionOut > :prevRevisionTS and c.revisionOut < :workingRevision")
				.setParameter("contentId", contentId)
				.setParameter("prevRevisionTS", prevRevisionTS)
				.setParameter("workingRevision", DtsConstants.EDITED_REVISION_MINIMUM);
		int count = query.executeUpdate();		
		logger.fine("Deleted " + count + " intermediate edits in " + entityName);
		// Rows alive at P (revisionIn ≤ P) that were closed after P but below E now end exactly at
		// R, so they stay visible at P and, with revisionOut not greater than R, are not visible
		// at R.
		query = entityManager.createQuery("update " + entityName + 
				" c set c.revisionOut = :revisionTS where c." + contentIdCol + " = :contentId " +
				"and c.revisionIn <= :prevRevisionTS " +
				"and c.revisionOut > :prevRevisionTS " +
				"and c.revisionOut < :workingRevision")
				.setParameter("contentId", contentId)
				.setParameter("revisionTS", revisionTS)
				.setParameter("prevRevisionTS", prevRevisionTS)
				.setParameter("workingRevision", DtsConstants.EDITED_REVISION_MINIMUM);
		count = query.executeUpdate();
		logger.fine("Updated revision_out to current revision for " + count + " edits in " + entityName);
		// Pending rows, with revisionOut in [E, N), now start at R. This must run before the next
		// statement, which rewrites the revisionOut both statements filter on.
		query = entityManager.createQuery("update " + entityName + 
				" c set c.revisionIn = :revisionTS where c." + contentIdCol + " = :contentId " +
				"and c.revisionOut >= :workingRevision " +
				"and c.revisionOut < :notRetiredRevision")
				.setParameter("contentId", contentId)
				.setParameter("revisionTS", revisionTS)
				.setParameter("workingRevision", DtsConstants.EDITED_REVISION_MINIMUM)
				.setParameter("notRetiredRevision", DtsConstants.NOT_RETIRED_REVISION_MINIMUM);
		count = query.executeUpdate();
		logger.fine("Updated Working revision_out to current revision for " + count + " edits in " + entityName);
		// The same pending rows are then made current by setting revisionOut to
		// NOT_RETIRED_REVISION. Example: a row with revisionIn ≤ P and revisionOut in (P, E) ends
		// at R; a pending row becomes [R, NOT_RETIRED_REVISION); a row already at or above N is
		// left alone.
		query = entityManager.createQuery("update " + entityName + 
				" c set c.revisionOut = :revisionNotRetired where c." + contentIdCol + " = :contentId " +
				"and c.revisionOut >= :workingRevision " +
				"and c.revisionOut < :notRetiredRevision")
				.setParameter("contentId", contentId)
				.setParameter("revisionNotRetired", DtsConstants.NOT_RETIRED_REVISION)
				.setParameter("workingRevision", DtsConstants.EDITED_REVISION_MINIMUM)
				.setParameter("notRetiredRevision", DtsConstants.NOT_RETIRED_REVISION_MINIMUM);
		count = query.executeUpdate();
		logger.fine("Updated Working revision_out to Not Retired for " + count + " edits in " + entityName);
		// Rows that now both start and end at R have an empty lifetime and are deleted.
		query = entityManager.createQuery("delete from " + entityName + 
				" c where c." + contentIdCol + " = :contentId " +
				"and c.revisionIn = c.revisionOut and c.revisionOut = :revisionTS")
				.setParameter("contentId", contentId)
				.setParameter("revisionTS", revisionTS);
		count = query.executeUpdate();
		logger.fine("Deleted " + count + " edits added and then deleted in current version for " + entityName);		
		logger.info("Published " + entityName);
	}
    
	// Deletes a version row, matched by name when one is given and by id otherwise, always within
	// the owning content. It returns true only if a row was removed, after flushing.
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public boolean deleteVersion(TContentVersion version) {
		checkContentVersionManagePermission(version);
		Query q;
		if (version.getName() != null) {
			q = entityManager.createQuery("DELETE FROM " + getVersionEntity(version.getAttachesTo())
					+ " n WHERE n.name = :name AND n.contentId = :contentId")
					.setParameter("contentId", version.getContentId())
					.setParameter("name", version.getName());
		} else {
			q = entityManager.createQuery("DELETE FROM " + getVersionEntity(version.getAttachesTo())
					+ " n WHERE n.id = :id AND n.contentId = :contentId")
					.setParameter("contentId", version.getContentId())
					.setParameter("id", version.getId());
		}
		return executeDeleteQuery(q);
	}
	
	// Lower-cases the enum constant name of the attached content type, so NAMESPACE gives
	// "namespace".
	private String getContentType(TContentVersion version) {		
		return version.getAttachesTo().name().toLowerCase();
	}
	
	// Runs a bulk delete, flushes only when something was removed, and reports that case as true.
	private boolean executeDeleteQuery(Query q) {
		int updateCount = q.executeUpdate();
		if (updateCount > 0) {
			entityManager.flush();
			return true;
		}
		return false;		
	}

	// Renames or re-dates an existing version, and only an administrator may do this. Null fields
	// of newVersion fall back to oldVersion's values, except the revision date: without a new
	// value it comes from a new content revision, not from the old date. The row is matched by
	// oldVersion's content id and id.
	@TransactionAttribute(TransactionAttributeType.REQUIRED)	
	public TContentVersion updateVersion(TContentVersion oldVersion, TContentVersion newVersion) {
		checkCallerIsAdmin();
		String name = newVersion.getName();
		if (name == null) {
			name = oldVersion.getName();
		}
		Calendar releaseDate = newVersion.getReleaseDate();
		if (releaseDate == null) {
			releaseDate = oldVersion.getReleaseDate();
		}
		Calendar revisionDate = newVersion.getRevisionDate();
		if (revisionDate == null) {
			revisionDate = createContentRevision(newVersion.getAttachesTo(), newVersion.getContentId()).getRevision();
		}
		Query q = entityManager.createQuery("update " + 
				getVersionEntity(oldVersion.getAttachesTo()) + 
				" t set t.name = :newName, " +			
				"t.releaseDate = :releaseDate, t.revisionDate = :revisionDate " +				
				"where t.contentId = :contentId and t.id = :id")
				.setParameter("contentId", oldVersion.getContentId())
				.setParameter("id", oldVersion.getId())
				.setParameter("newName", name)
				.setParameter("releaseDate", new Timestamp(releaseDate.getTimeInMillis()))
				.setParameter("revisionDate", new Timestamp(revisionDate.getTimeInMillis()));
		
		// When a row changed, newVersion is filled with the values actually stored and returned.
		// Otherwise oldVersion comes back unchanged, the only sign that nothing matched.
		int updateCount = q.executeUpdate();
		if (updateCount > 0) {
			entityManager.flush();
			newVersion.setName(name);
			newVersion.setReleaseDate(releaseDate);
			newVersion.setRevisionDate(revisionDate);
			return newVersion;
		} else {
			return oldVersion;
		}
	}	
    	
	// Manage permission is checked against the content the version belongs to, chosen by content
	// type.
	private void checkContentVersionManagePermission(
			TContentVersion version) {
		TContentType attachesTo = version.getAttachesTo();
		if (TContentType.NAMESPACE.equals(attachesTo)) {
			checkNamespaceManagePermission(version.getContentId());
		} else if (TContentType.SUBSET.equals(attachesTo)) {
			checkSubsetManagePermission(version.getContentId());
		}
	}
	
	// For version properties, permission is checked against the namespace id of the property's
	// type, not the version's own content id.
	private void checkContentVersionPropertyManagePermission(
			TContentVersion version, TProperty property) {
		TContentType attachesTo = version.getAttachesTo();
		if (TContentType.NAMESPACE.equals(attachesTo)) {
			checkNamespaceManagePermission(property.getPropertyType().getNamespaceId());
		} else if (TContentType.SUBSET.equals(attachesTo)) {
			checkSubsetManagePermission(property.getPropertyType().getNamespaceId());
		}
	}	

	// Records a new version property as a revisioned edit. A content revision is created for the
	// property's attribute namespace, then a live entity and an archive entity keyed by the
	// version's content id and version id go to the inherited addPropertyRevision. Subset entities
	// also carry the content id. Content types other than namespace and subset return null.
	@TransactionAttribute(TransactionAttributeType.REQUIRED)	
	public TProperty addVersionProperty(TContentVersion version, TProperty prop) {
		checkContentVersionPropertyManagePermission(version, prop);
		TContentType attachesTo = version.getAttachesTo();
		TContentRevision revision = createContentRevision(attachesTo, DtsDaoUtil.getAttributeNamespaceId(prop));
		if (TContentType.NAMESPACE.equals(attachesTo)) {
			VersionPropertyEntity entity = new VersionPropertyEntity();
			entity.setVersionContentId(version.getContentId());
			entity.setVersionId(version.getId());
			VersionPropertyArchEntity archEntity = new VersionPropertyArchEntity();
			archEntity.setVersionContentId(entity.getVersionContentId());
			archEntity.setVersionId(entity.getVersionId());
			return addPropertyRevision(entity, archEntity, prop, revision);
		} else if (TContentType.SUBSET.equals(attachesTo)) {
			SubsetVerPropEntity entity = new SubsetVerPropEntity();
			entity.setVersionContentId(version.getContentId());
			entity.setVersionId(version.getId());
			entity.setContentId(version.getContentId());
			SubsetVerPropArchEntity archEntity = new SubsetVerPropArchEntity();
			archEntity.setVersionSubsetId(entity.getVersionContentId());
			archEntity.setVersionId(entity.getVersionId());
			archEntity.setContentId(entity.getContentId());
			return addPropertyRevision(entity, archEntity, prop, revision);
		}
		return null;
	}
	
	// Same pattern for changes. Permission is judged on the old property, and the revision is
	// created for the old property's attribute namespace before updatePropertyRevision receives
	// both properties and the version-keyed entities.
	@TransactionAttribute(TransactionAttributeType.REQUIRED)	
	public TProperty updateVersionProperty(TContentVersion version,
			TProperty oldProp, TProperty newProp) {
		checkContentVersionPropertyManagePermission(version, oldProp);
		TContentType attachesTo = version.getAttachesTo();
		if (TContentType.NAMESPACE.equals(attachesTo)) {
			VersionPropertyEntity entity = new VersionPropertyEntity();
			entity.setVersionContentId(version.getContentId());
			entity.setVersionId(version.getId());
			VersionPropertyArchEntity archEntity = new VersionPropertyArchEntity();
			archEntity.setVersionContentId(entity.getVersionContentId());
			archEntity.setVersionId(entity.getVersionId());
			return updatePropertyRevision(oldProp, newProp,
					createContentRevision(attachesTo, DtsDaoUtil.getAttributeNamespaceId(oldProp)),
					entity, archEntity);
		} else if (TContentType.SUBSET.equals(attachesTo)) {
			SubsetVerPropEntity entity = new SubsetVerPropEntity();
			entity.setVersionContentId(version.getContentId());
			entity.setVersionId(version.getId());			
			SubsetVerPropArchEntity archEntity = new SubsetVerPropArchEntity();
			archEntity.setVersionSubsetId(entity.getVersionContentId());
			archEntity.setVersionId(entity.getVersionId());
			return updatePropertyRevision(oldProp, newProp,
					createContentRevision(attachesTo, DtsDaoUtil.getAttributeNamespaceId(oldProp)),
					entity, archEntity);
		}
		return null;
	}

	// Deletion needs no version keys: deletePropertyRevision works from the property itself plus a
	// new revision for its attribute namespace.
	@TransactionAttribute(TransactionAttributeType.REQUIRED)	
	public boolean deleteVersionProperty(TContentVersion version, TProperty property) {
		checkContentVersionPropertyManagePermission(version, property);
		return deletePropertyRevision(property, 
				createContentRevision(version.getAttachesTo(), DtsDaoUtil.getAttributeNamespaceId(property)));
	}
	
	// Maps a content type to the version entity name used in dynamically built JPQL; types other
	// than namespace and subset raise IllegalArgumentException.
	private String getVersionEntity(TContentType type) {
		switch (type) {
		case NAMESPACE:
			return VersionEntity.class.getSimpleName();
		case SUBSET:
			return SubsetVersionEntity.class.getSimpleName();
		default:
			throw new IllegalArgumentException("Unexpected Content Type for Version Entity: " + type);		
		}
	}
	
	// Same mapping for version property entities, with the same exception for other types.
	private String getVersionPropertyEntity(TContentType type) {
		switch (type) {
		case NAMESPACE:
			return VersionPropertyEntity.class.getSimpleName();
		case SUBSET:
			return SubsetVerPropEntity.class.getSimpleName();
		default:
			throw new IllegalArgumentException("Unexpected Content Type for Version Property Entity: " + type);
		}
	}
	
	// Qualifier types are checked against the content type their qualifies value implies, and
	// every branch uses the type's own namespace id as the content id.
	private void checkQualifierTypeManagePermission(
			TQualifierType type) {
		TContentType attachesTo = getContentType(type.getQualifies());
		if (TContentType.NAMESPACE.equals(attachesTo)) {
			checkNamespaceManagePermission(type.getNamespaceId());
		} else if (TContentType.SUBSET.equals(attachesTo)) {
			checkSubsetManagePermission(type.getNamespaceId());
		} else if (TContentType.AUTHORITY.equals(attachesTo)) {
			checkAuthorityManagePermission(type.getNamespaceId());
		}
	}

	// Adds a qualifier type under a new revision of the content that its qualifies value points
	// at.
	public TQualifierType addQualifierType(TQualifierType type) {
		checkQualifierTypeManagePermission(type);
		TContentType contentType = getContentType(type.getQualifies());
		return addQualifierTypeRevision(type, createContentRevision(contentType, type.getNamespaceId()));
	}
	
	// Authority properties map to AUTHORITY, and subset and subset-version properties to SUBSET.
	// Every other value, null included, maps to NAMESPACE, since the constants' equals returns
	// false for null.
	private TContentType getContentType(TQualifiesItemType qualifiesItemType) {
		if (TQualifiesItemType.AUTHORITY_PROPERTY.equals(qualifiesItemType)) {
			return TContentType.AUTHORITY;
		} else if (TQualifiesItemType.SUBSET_PROPERTY.equals(qualifiesItemType) ||
				TQualifiesItemType.SUBSET_VERSION_PROPERTY.equals(qualifiesItemType)) {
			return TContentType.SUBSET;
		} else {
			return TContentType.NAMESPACE;
		}
	}

	// Stores a qualifier type as an ADD edit stamped with the revision time, using the entity
	// class that matches the revision's content type.
	protected TQualifierType addQualifierTypeRevision(TQualifierType type, TContentRevision revision) {
		TContentType contentType = revision.getContentType();
		QualifierTypeItem o;
		if (TContentType.NAMESPACE.equals(contentType)) {			
			o = new QualifierTypeEntity();
		} else if (TContentType.SUBSET.equals(contentType)) {
			o = new SubsetQualifierTypeEntity();		
		} else if (TContentType.AUTHORITY.equals(contentType)) {
			o = new AuthQualifierTypeEntity();
		} else {
			throw new IllegalArgumentException("Unexpected Content Type: " + contentType);
		}
		int id = type.getId();
		// An id that isValidId rejects is generated from the qualifier-type sequence and written
		// back to the caller's object. A supplied id must be positive and is passed to
		// syncContentItemId for the same sequence.
		if (!DtsDaoUtil.isValidId(id)) {
			 id = (int) generateContentItemId(revision, DtsData.QUAL_TYPE_SEQ, 1);
			 type.setId(id);
		} else if (id <= 0) {
			throw new DTSServerValidationException("Qualifier type ID must be a positive integer.");
		} else {
			syncContentItemId(revision, DtsData.QUAL_TYPE_SEQ, id);
		}
		// The gid is built from the revision's content id, not the type's namespace id;
		// addQualifierType creates the revision for that same namespace id, so the two agree on
		// that path.
		long gid = DtsDaoUtil.toGid(revision.getContentId(), id);
		o.setGid(gid);
		o.setContentId(revision.getContentId());
		o.setTypeId(type.getId());
		o.setName(type.getName());
		o.setQualifies(type.getQualifies().value());
		o.setAction(EditAction.ADD.value());
		o.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
		// Flushing at once makes any database error from the insert appear inside this call rather
		// than at commit.
		entityManager.persist(o);
		entityManager.flush();
		return type;
	}

	// Deletes a qualifier type under a new revision of the content its qualifies value points at.
	public boolean deleteQualifierType(TQualifierType type) {
		checkQualifierTypeManagePermission(type);
		TContentType contentType = getContentType(type.getQualifies());
		return deleteQualifierTypeRevision(type, createContentRevision(contentType, type.getNamespaceId()));
	}
	
	protected boolean deleteQualifierTypeRevision(TQualifierType oldType, TContentRevision revision) {
		// A type still in use is never deleted; false is returned and no type row changes.
		if (isQualifierTypeUsed(oldType)) {
			return false;
		}
		long gid = DtsDaoUtil.findGid(oldType);
		Query q = null;
		int updateCount = 0;
		// Namespace and subset types have archive tables: once the live row is gone, its pending
		// archive rows (revisionOut at or above the edited threshold) are closed at the revision
		// time. Authority types only lose the live row. The result reports whether a live row was
		// deleted.
		if (TContentType.NAMESPACE.equals(revision.getContentType())) {
			q = entityManager.createQuery("DELETE FROM QualifierTypeEntity t WHERE t.gid = :gid")
				.setParameter("gid", gid);
			updateCount = q.executeUpdate();
			if (updateCount > 0) {
				q = entityManager.createQuery("UPDATE QualifierTypeArchEntity t " +
						"SET t.revisionOut = :revision " +
						"WHERE t.gid = :gid AND t.revisionOut >= :editedRevision")
					.setParameter("gid", gid)
					.setParameter("editedRevision", DtsConstants.EDITED_REVISION_MINIMUM)
					.setParameter("revision", new Timestamp(revision.getRevision().getTimeInMillis()));
				q.executeUpdate();
			}
		} else if (TContentType.SUBSET.equals(revision.getContentType())) {
			q = entityManager.createQuery("DELETE FROM SubsetQualifierTypeEntity t WHERE t.gid = :gid")
		 		.setParameter("gid", gid);
			updateCount = q.executeUpdate();
			if (updateCount > 0) {
				q = entityManager.createQuery("UPDATE SubsetQualifierTypeArchEntity t " +
						"SET t.revisionOut = :revision " +
						"WHERE t.gid = :gid AND t.revisionOut >= :editedRevision")
					.setParameter("gid", gid)
					.setParameter("editedRevision", DtsConstants.EDITED_REVISION_MINIMUM)
					.setParameter("revision", new Timestamp(revision.getRevision().getTimeInMillis()));
				q.executeUpdate();
			}
		} else if (TContentType.AUTHORITY.equals(revision.getContentType())) {
			q = entityManager.createQuery("DELETE FROM AuthQualifierTypeEntity t WHERE t.gid = :gid")
		 		.setParameter("gid", gid);
			updateCount = q.executeUpdate();	
		} else {
			throw new DTSServerValidationException("Unsupported Content Type " + revision.getContentType());
		}
		entityManager.flush();
		return (updateCount > 0);
	}

	// Updates a qualifier type under a new revision of the content its old qualifies value points
	// at.
	public TQualifierType updateQualifierType(TQualifierType oldQualifierType,
			TQualifierType newQualifierType) {
		checkQualifierTypeManagePermission(oldQualifierType);
		TContentType contentType = getContentType(oldQualifierType.getQualifies());
		return updateQualifierTypeRevision(oldQualifierType, newQualifierType, 
				createContentRevision(contentType, oldQualifierType.getNamespaceId()));
	}
	
	// A change that moves a type to another content type, for example from a namespace property
	// qualifier to a subset property qualifier, is rejected, since each content type uses its own
	// entity class. The stored item is looked up by old id in the revision's content. Its name
	// always changes, but its qualifies value changes only while nothing uses it. The result is
	// read back from storage, so it shows what was stored rather than newType.
	protected TQualifierType updateQualifierTypeRevision(TQualifierType oldType,
			TQualifierType newType, TContentRevision revision) {
		if (!getContentType(oldType.getQualifies()).equals(getContentType(newType.getQualifies()))) {
			throw new DTSServerValidationException("Content Type of Old and New Qualifier Type does not match.");
		}		
		QualifierTypeItem entity = findQualifierTypeItem(oldType.getId(), revision.getContentId(), revision.getContentType());
		if (entity == null) {
			throw new DTSServerValidationException("Qualifier Type does not exist.");
		}
		entity.setName(newType.getName());
		// Don't update the qualifies field if the Qualifier Type is actually used.
		if (!isQualifierTypeUsed(oldType)) {
			entity.setQualifies(newType.getQualifies().value());
		}
		// The edit is recorded as MODIFY with the new revision time as revisionIn.
		entity.setAction(EditAction.MODIFY.value());
		entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
		entityManager.persist(entity);
		entityManager.flush();
		return findContentQualifierTypeById(oldType.getId(), revision.getContentId(), revision.getContentType());		
	}
	
	/**    
     * Update concept arch entity items when a edit i.e add or modify followed by
     * delete from same namespace.
     *  
     * @param namespaceId namespace id. 
     * @return number of records updated.
     */
    private int updateDtsConceptArch(int namespaceId) {
		String methodName = "";
		// SQL Server calls the revision_edited() function through the dbo schema prefix; the other
		// databases call it unqualified.
		if (isSqlServerDatabase()) {
			methodName = "dbo.revision_edited()";
		} else {
			methodName = "revision_edited()";
		}
		
		String sqlString = "";
		// MySQL gets an UPDATE ... JOIN form and the others an IN subquery. Both set revision_out
		// equal to revision_in on archive rows of concepts in this namespace whose live action is
		// 'D' and whose revision_out is at or above revision_edited(). Each such row is left with
		// a zero-length lifetime.
		if (isMySqlDatabase()) {
			sqlString += "update dts_concept_arch arch \n";
			sqlString += "join dts_concept con on con.action = 'D' and arch.gid = con.gid "
					+ "and con.namespace_id = :namespaceId \n";
			sqlString += "set arch.revision_out = arch.revision_in  \n";    						
			sqlString += "where arch.revision_out >= revision_edited(); \n";
		} else {
			sqlString += "update dts_concept_arch  \n";
			sqlString += "set revision_out = revision_in \n";
			sqlString += "where gid in ( \n";
			sqlString += "\tselect con.gid \n";
			sqlString += "\tfrom  \n";
			sqlString += "\t\tdts_concept_arch arch \n";
			sqlString += "\t\tjoin dts_concept con on  \n";
			sqlString += "\t\t\tarch.gid = con.gid  \n";
			sqlString += "\t\t\tand con.action = 'D'  \n";
			sqlString += "\t\t\tand arch.revision_out >= "+ methodName + " \n";
			sqlString += "\t\t\tand con.namespace_id = :namespaceId \n";
			sqlString += ") \n";
		}		

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("namespaceId", namespaceId + "");
		
		// The statement is native SQL, so it uses physical table and column names and binds only
		// the namespaceId parameter.
		Query query = entityManager.createNativeQuery(sqlString);
		query.setParameter("namespaceId", namespaceId);

		int cnt = query.executeUpdate();

		logger.info("\t\tUpdated " + cnt + " records (set revision_out = revision_id in dts_concept_arch).");
		
		return cnt;
	}
    
	// This and the validator operations below pass their arguments on unchanged to the injected
	// validatorDao, so their rules and results are its own.
	public TValidator getValidatorForItem(TValidatedItem item) {
		return validatorDao.getValidatorForItem(item);
	}
	
	public TValidator addValidator(TValidator validator) {
		return validatorDao.addValidator(validator);
	}
	
	public TValidator updateValidator(TValidator validator) {
		return validatorDao.updateValidator(validator);
	}
	
	public boolean deleteValidator(TValidator validator) {
		return validatorDao.deleteValidator(validator);
	}
	
	public boolean assignValidator(TValidatedItem item, TValidator validator) {
		return validatorDao.assignValidator(item, validator);
	}
	
	public boolean unassignValidator(TValidatedItem item) {
		return validatorDao.unassignValidator(item);
	}
	
	public boolean isValidatorUsed(TValidator validator) {
		return validatorDao.isValidatorUsed(validator);
	}
	
	
	// The configured server database type is compared without regard to case: 'sql2k' or
	// 'sqlserver' count as SQL Server. A null type matches none of the checks and gives false.
	public boolean isSqlServerDatabase() {
		String databaseType = commonDao.getServerDatabaseType();
		boolean rtn = ( ("sql2k".equalsIgnoreCase(databaseType)) || ("sqlserver".equalsIgnoreCase(databaseType)) );
		return rtn;
	}
	
	// Matches only 'oracle', ignoring case.
	public boolean isOracleDatabase() {
		String databaseType = commonDao.getServerDatabaseType();
		boolean rtn = ( ("oracle".equalsIgnoreCase(databaseType)) );
		return rtn;
	}
	
	// Matches only 'mysql', ignoring case; performElementDelete and updateDtsConceptArch choose
	// their native MySQL statements from this result.
	public boolean isMySqlDatabase() {
		String databaseType = commonDao.getServerDatabaseType();
		boolean rtn = ( ("mysql".equalsIgnoreCase(databaseType)) );
		return rtn;
	}
	
	// Flushes before clearing because clear detaches every managed entity and drops changes not
	// yet written, so in the reverse order pending edits would be lost. Entities the caller still
	// holds are detached afterwards.
	public void flushAndClear() {
		entityManager.flush();
        entityManager.clear();
	}
	
}
