/*
 * Reads and writes qualifier types and qualifiers for several kinds of qualified item through JPA,
 * using the entityManager, getQueryPrefix and generateContentIid inherited from BasicDaoBean.
 * Qualifier types are found by a gid made from a content id and a type id, or by name, and
 * converted to TQualifierType by DtsDataModelFactory. A set of switch tables maps each
 * TQualifiesItemType to its live qualifier entity class, its archive entity class and its
 * id-sequence keys. saveQualifiers drives these tables to replace every qualifier of one item,
 * close the open archive rows and write new live and archive rows. Authority property qualifiers
 * have no archive, so the archive steps are skipped for them.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.common.DtsData;
import com.eltelor.dtsserver.entity.AuthPropQualifierEntity;
import com.eltelor.dtsserver.entity.AuthQualifierTypeEntity;
import com.eltelor.dtsserver.entity.ConAssnQualArchEntity;
import com.eltelor.dtsserver.entity.ConAssnQualifierEntity;
import com.eltelor.dtsserver.entity.ConPropQualArchEntity;
import com.eltelor.dtsserver.entity.ConPropQualifierEntity;
import com.eltelor.dtsserver.entity.NamespacePropQualArchEntity;
import com.eltelor.dtsserver.entity.NamespacePropQualifierEntity;
import com.eltelor.dtsserver.entity.QualifierItem;
import com.eltelor.dtsserver.entity.QualifierTypeEntity;
import com.eltelor.dtsserver.entity.QualifierTypeItem;
import com.eltelor.dtsserver.entity.SubsetPropQualArchEntity;
import com.eltelor.dtsserver.entity.SubsetPropQualifierEntity;
import com.eltelor.dtsserver.entity.SubsetQualifierTypeEntity;
import com.eltelor.dtsserver.entity.SubsetVerPropQualArchEntity;
import com.eltelor.dtsserver.entity.SubsetVerPropQualEntity;
import com.eltelor.dtsserver.entity.TermAssnQualArchEntity;
import com.eltelor.dtsserver.entity.TermAssnQualifierEntity;
import com.eltelor.dtsserver.entity.TermPropQualArchEntity;
import com.eltelor.dtsserver.entity.TermPropQualifierEntity;
import com.eltelor.dtsserver.entity.VersionPropQualArchEntity;
import com.eltelor.dtsserver.entity.VersionPropQualifierEntity;
import com.eltelor.dtsserver.types.TContentRevision;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.Stateless;
import javax.persistence.NoResultException;
import javax.persistence.Query;

/**
 * Implementation of the QualifierDao (EJB Bean)
 */
@Stateless
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class QualifierDaoBean extends BasicDaoBean {

	// Converts the entity found by findQualifierTypeItem. For a content type other than the three
	// handled there, that entity is null and is passed on as null.
	protected TQualifierType findContentQualifierTypeById(int id, int contentId,
			TContentType contentType) {
		return DtsDataModelFactory.toQualifierType(
				findQualifierTypeItem(id, contentId, contentType));
	}

	/*
	 * Content in this method can be NAMESPACE, SUBSET or AUTHORITY only
	 */
	protected QualifierTypeItem findQualifierTypeItem(int id, int contentId, 
			TContentType contentType) {
		QualifierTypeItem entity = null;
		// The same gid, built from content id and type id, serves as the primary key in each of
		// the three finds below.
		long gid = DtsDaoUtil.toGid(contentId, id);
		
		// Only NAMESPACE, SUBSET and AUTHORITY are matched. Any other content type leaves entity
		// null, and null is returned.
		if (TContentType.NAMESPACE.equals(contentType)) {
			entity =
				entityManager.find(QualifierTypeEntity.class, gid);
			
		} else if (TContentType.SUBSET.equals(contentType)) {
			entity =
				entityManager.find(SubsetQualifierTypeEntity.class, gid);
			
		} else if (TContentType.AUTHORITY.equals(contentType)) {
			entity =
				entityManager.find(AuthQualifierTypeEntity.class, gid);
		}
		return entity;
	}

	protected TQualifierType findContentQualifierTypeByName(String name, int contentId,
			TContentType contentType) {
		TQualifierType qualifierType = null;
		QualifierTypeItem entity = null;

		// The named query's name is "qualifierTypeByName" plus getQueryPrefix(contentType), so a
		// named query with that full name must exist for every content type passed here.
		Query query = entityManager.createNamedQuery("qualifierTypeByName" +
				getQueryPrefix(contentType))
			.setParameter("contentId", contentId)
			.setParameter("name", name);
		// getSingleResult throws NoResultException when nothing matches. It is caught, so a
		// missing name yields null. Several matches would still raise NonUniqueResultException.
		try {
			entity = (QualifierTypeItem) query.getSingleResult();
			qualifierType = DtsDataModelFactory.toQualifierType(entity);
		}
		catch (NoResultException ignored) {
		}

		return qualifierType;
	}

	protected List<TQualifierType> fetchQualifierTypes(Query q) {
		// Every row of q must be a QualifierTypeItem or the cast fails. An empty result gives an
		// empty list.
		List resultList = q.getResultList();
		ArrayList<TQualifierType> list = new ArrayList<TQualifierType>();

		QualifierTypeItem entity;
		for (Object aResultList : resultList) {
			entity = (QualifierTypeItem) aResultList;
			list.add(DtsDataModelFactory.toQualifierType(entity));
		}

		return list;
	}

	public boolean isQualifierTypeUsed(TQualifierType type) {
		// A Qualifier Type can exist in a namespace and still not be used
		// check the appropriate Qualifier table for qualifier type
		TQualifiesItemType qualifies = type.getQualifies();
		// The gid pairs the type's namespace id with its id, the same form stored in the qualifier
		// tables' typeGid column.
		long typeGid = DtsDaoUtil.toGid(type.getNamespaceId(), type.getId());

		// Only the live qualifier table for the type's kind is counted, not the archive table. A
		// type whose only rows are archived reports as unused. A null qualifies value makes this
		// switch throw NullPointerException.
		switch (qualifies) {
			case CONCEPT_ASSOCIATION:
				return checkQualifierEntityHasType(ConAssnQualifierEntity.class, typeGid);
			case TERM_ASSOCIATION:
				return checkQualifierEntityHasType(TermAssnQualifierEntity.class, typeGid);
			case CONCEPT_PROPERTY:
				return checkQualifierEntityHasType(ConPropQualifierEntity.class, typeGid);
			case TERM_PROPERTY:
				return checkQualifierEntityHasType(TermPropQualifierEntity.class, typeGid);
			case NAMESPACE_PROPERTY:
				return checkQualifierEntityHasType(NamespacePropQualifierEntity.class, typeGid);
			case VERSION_PROPERTY:
				return checkQualifierEntityHasType(VersionPropQualifierEntity.class, typeGid); 
			case SUBSET_PROPERTY:
				return checkQualifierEntityHasType(SubsetPropQualifierEntity.class, typeGid);
			case SUBSET_VERSION_PROPERTY:
				return checkQualifierEntityHasType(SubsetVerPropQualEntity.class, typeGid);
			case AUTHORITY_PROPERTY:
				return checkQualifierEntityHasType(AuthPropQualifierEntity.class, typeGid);
			default:
				return false;
		}
	}

	@SuppressWarnings({"unchecked"})
	private boolean checkQualifierEntityHasType(Class qualEntity, long typeGid) {
		// The JPQL entity name is taken from the class's simple name, so this relies on each
		// qualifier entity keeping the default JPA entity name.
		Query q = entityManager.createQuery(
				"select count(t.typeGid) from " + qualEntity.getSimpleName() + " t "
						+ " where t.typeGid = :typeGid").setParameter("typeGid", typeGid);
		if (DtsDaoUtil.fetchCount(q) > 0) {
			return true;
		}
		return false;
	}

	@SuppressWarnings({"unchecked"})
	public TQualifierType findAuthorityQualifierTypeById(int id, int authorityId) {
		// Uses toAuthorityQualifierType rather than toQualifierType, as do the other authority
		// lookups below.
		return DtsDataModelFactory.toAuthorityQualifierType(
				findAuthorityQualifierTypeEntityById(id, authorityId));
	}

	public TQualifierType findAuthorityQualifierTypeByName(String name, int authorityId) {
		return DtsDataModelFactory.toAuthorityQualifierType(
				findAuthorityQualifierTypeEntityByName(name, authorityId));
	}

	protected boolean isAuthorityQualifierTypeUsed(int typeId, int authorityId) {
		// Works like isQualifierTypeUsed for the authority case, but builds the gid from
		// authorityId and checks only AuthPropQualifierEntity.
		Query q = entityManager.createQuery(
			"select count(t.typeGid) from AuthPropQualifierEntity t where t.typeGid = :typeGid")
				.setParameter("typeGid", DtsDaoUtil.toGid(authorityId, typeId));
		if (DtsDaoUtil.fetchCount(q) > 0) {
			return true;
		}
		return false;
	}

	@SuppressWarnings({"unchecked"})
	public List<TQualifierType> getAuthorityPropertyQualifierTypes(int authorityId) {
		// An authorityId of zero or less drops the where clause, so the types of every authority
		// are returned, sorted by name.
		Query q = entityManager.createQuery("select t from AuthQualifierTypeEntity t"
				+ (authorityId > 0
					? " where t.contentId = :authorityId"
					: "") + " order by t.name");

		// The parameter is bound only when the clause that names it is present, since JPA rejects
		// binding a parameter the query does not contain.
		if (authorityId > 0) {
			q.setParameter("authorityId", authorityId);
		}

		List resultList = q.getResultList();
		ArrayList<TQualifierType> list = new ArrayList<TQualifierType>();

		AuthQualifierTypeEntity entity;
		for (Object aResultList : resultList) {
			entity = (AuthQualifierTypeEntity) aResultList;
			list.add(DtsDataModelFactory.toAuthorityQualifierType(entity));
		}

		return list;
	}

	// Each result row must be an Object[] holding a QualifierItem at index 0 and its
	// QualifierTypeItem at index 1. Qualifiers are grouped by the iid of the item they qualify and
	// appended to any list already in qualMap. For example, rows (q1 for item 7, q2 for item 7, q3
	// for item 9) give {7: [q1, q2], 9: [q3]}, in query order.
	protected void populateQualifiersFromArchive(HashMap<Long, List<TQualifier>> qualMap,
			Query qualQuery) {

		List qeList = qualQuery.getResultList();
		Object[] qualResults;
		QualifierItem qe;
		QualifierTypeItem qt;
		TQualifier qual;
		Long key;
		List<TQualifier> qualList;

		//process the qualifer and type records, combine them
		// - e.g. make a TQualifer
		// use the assn or attr iid as the key in qualMap of qualifiers
		for (int j = 0; j < qeList.size(); j++) {
			qualResults = (Object[]) qeList.get(j);
			qe = (QualifierItem) qualResults[0];
			key = qe.getQualifiedItemIid(); //iid of attr or assn
			qt = (QualifierTypeItem) qualResults[1];
			qual = DtsDataModelFactory.toQualifier(qe, qt);
			qualList = qualMap.get(key);
			// The first qualifier seen for a key creates and registers its list. Later ones append
			// to that list.
			if (qualList == null) {
				qualList = new ArrayList<TQualifier>();
				qualMap.put(key, qualList);
			}
			qualList.add(qual);
		}
	}

	/*
	 * Save list of Qualifiers for an attribute (association)
	 * by deleting the current rows, closing out the current archive rows
	 * and then inserting the qualifiers, creating new arch records.
	 */
	@SuppressWarnings({"unchecked"})
	protected void saveQualifiers(TQualifiesItemType qualifiesItemType, long qualifiedItemIid,
			List<TQualifier> qualList, TContentRevision revision) {
		// This is the sequence key used to reserve the live qualifier iids.
		String propQualIdKey = getQualifierIDKey(qualifiesItemType);
		String qualifierEntity = getQualifierItemClass(qualifiesItemType).getSimpleName();
		// This is null for AUTHORITY_PROPERTY, which turns off the archive update below.
		Class qualArchEntity = getQualifierItemArchiveClass(qualifiesItemType);

		//delete the current (prior copy) of the qualifiers for this prop/assn
		Query deleteQ = entityManager.createQuery(
				"delete from " + qualifierEntity + " t"
					+ " where t.qualifiedItemIid = :qualifiedItemIid")
			.setParameter("qualifiedItemIid", qualifiedItemIid);
		// All live rows for the item are deleted first, so qualList becomes the item's complete
		// set of qualifiers. An empty list simply removes them all.
		deleteQ.executeUpdate();

		// If this qualifier type has an Archive
		//close out the qualifierArchive prior copy
		if (qualArchEntity != null) {
			// Archive rows for this item whose revisionOut is at or above EDITED_REVISION_MINIMUM
			// get revisionOut set to this revision's time.
			Query updateArchQ = entityManager.createQuery("update "
					+ qualArchEntity.getSimpleName() 
					+ " t set t.revisionOut = :time where t.qualifiedItemIid = :qualifiedItemIid"
					+ " and t.revisionOut >= :workTime")
				.setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
				.setParameter("time", new Timestamp(revision.getRevision().getTimeInMillis()))
				.setParameter("qualifiedItemIid", qualifiedItemIid);
			updateArchQ.executeUpdate();
		}

		//if no more qualifiers, all done.
		if (!qualList.isEmpty()) {

			//generate all qualid/iids at once.
			long startIid = generateContentIid(revision, propQualIdKey, qualList.size());

			//insert the qualifiers
			for (TQualifier qual : qualList) {
				// startIid begins a block of qualList.size() iids reserved in one call. Each
				// qualifier takes the next one, so a block starting at 500 gives three qualifiers
				// the iids 500, 501 and 502.
				QualifierItem qe = createQualifierItemInstance(qualifiesItemType);

				qe.setContentId(revision.getContentId());
				qe.setIid(startIid++);
				qe.setQualifiedItemIid(qualifiedItemIid);
				// The stored type is the gid derived from the qualifier's own type, not a type
				// looked up here.
				qe.setTypeGid(DtsDaoUtil.findGid(qual.getQualifierType()));
				qe.setValue(qual.getValue());
				qe.setAction("S");
				qe.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
				
				entityManager.persist(qe);
				
				// The archive row copies its values from qe, so qe must be fully filled before
				// this call. For AUTHORITY_PROPERTY the archive instance is null and nothing is
				// written.
				addQualifierArchive(createQualifierItemArchiveInstance(qualifiesItemType),
						qe, qualifiesItemType, revision);
				// The caller's TQualifier objects are updated in place with the stored content id,
				// iid and revision, so the caller's list reflects what was persisted.
				qual.setNamespaceId(qe.getContentId());
				qual.setId(qe.getIid());
				qual.setRevisionIn(revision.getRevision());
			}
		}
	}

	// Does nothing when archEntity is null. Otherwise it copies the live row's fields, sets
	// revisionOut to EDITED_REVISION and draws one archive iid per call, unlike the live iids,
	// which saveQualifiers reserves as a block.
	private void addQualifierArchive(QualifierItem archEntity, QualifierItem qe, 
			TQualifiesItemType type, TContentRevision revision) {
		
		if (archEntity != null) {
			archEntity.setContentId(qe.getContentId());
			archEntity.setIid(qe.getIid());
			archEntity.setQualifiedItemIid(qe.getQualifiedItemIid());
			archEntity.setTypeGid(qe.getTypeGid());
			archEntity.setValue(qe.getValue());
			archEntity.setRevisionIn(qe.getRevisionIn());
			archEntity.setRevisionOut(DtsConstants.EDITED_REVISION);
			
			String propArchiveIIDKey = getQualifierArchiveIIDKey(type);
			long archiveIID = generateContentIid(revision, propArchiveIIDKey, 1);
			
			archEntity.setArchiveIid(archiveIID);
			
			entityManager.persist(archEntity);
		}
	}

	// The six namespace-level kinds share QualifierTypeEntity, the two subset kinds share
	// SubsetQualifierTypeEntity and authority properties use AuthQualifierTypeEntity.
	protected Class<? extends QualifierTypeItem> getQualifierTypeItemClass(TQualifiesItemType type) {
		switch (type) {
			case CONCEPT_ASSOCIATION:
			case TERM_ASSOCIATION:
			case CONCEPT_PROPERTY:
			case TERM_PROPERTY:
			case NAMESPACE_PROPERTY:
			case VERSION_PROPERTY:
				return QualifierTypeEntity.class;
			case SUBSET_PROPERTY:
			case SUBSET_VERSION_PROPERTY:
				return SubsetQualifierTypeEntity.class;
			case AUTHORITY_PROPERTY:
				return AuthQualifierTypeEntity.class;
			default:
				throw new IllegalArgumentException(
						"Unexpected Qualifies Item Type: " + type);
		}
	}

	// This must stay in step with createQualifierItemInstance, because saveQualifiers deletes from
	// this class's table and persists instances made by that method.
	protected Class<? extends QualifierItem> getQualifierItemClass(TQualifiesItemType type) {
		switch (type) {
			case CONCEPT_ASSOCIATION:
				return ConAssnQualifierEntity.class;
			case TERM_ASSOCIATION:
				return TermAssnQualifierEntity.class;
			case CONCEPT_PROPERTY:
				return ConPropQualifierEntity.class;
			case TERM_PROPERTY:
				return TermPropQualifierEntity.class;
			case NAMESPACE_PROPERTY:
				return NamespacePropQualifierEntity.class;
			case VERSION_PROPERTY:
				return VersionPropQualifierEntity.class;
			case SUBSET_PROPERTY:
				return SubsetPropQualifierEntity.class;
			case SUBSET_VERSION_PROPERTY:
				return SubsetVerPropQualEntity.class;
			case AUTHORITY_PROPERTY:
				return AuthPropQualifierEntity.class;
			default:
				throw new IllegalArgumentException(
						"Unexpected Qualifies Item Type: " + type);
		}
	}

	// This must agree with createQualifierItemArchiveInstance. A null result for
	// AUTHORITY_PROPERTY is what tells saveQualifiers to skip closing archive rows.
	protected Class<? extends QualifierItem> getQualifierItemArchiveClass(TQualifiesItemType type) {
		switch (type) {
			case CONCEPT_ASSOCIATION:
				return ConAssnQualArchEntity.class;
			case TERM_ASSOCIATION:
				return TermAssnQualArchEntity.class;
			case CONCEPT_PROPERTY:
				return ConPropQualArchEntity.class;
			case TERM_PROPERTY:
				return TermPropQualArchEntity.class;
			case NAMESPACE_PROPERTY:
				return NamespacePropQualArchEntity.class;
			case VERSION_PROPERTY:
				return VersionPropQualArchEntity.class;
			case SUBSET_PROPERTY:
				return SubsetPropQualArchEntity.class;
			case SUBSET_VERSION_PROPERTY:
				return SubsetVerPropQualArchEntity.class;
			case AUTHORITY_PROPERTY:
				return null;
			default:
				throw new IllegalArgumentException(
						"Unexpected Qualifies Item Type: " + type);
		}
	}

	protected QualifierItem createQualifierItemInstance(TQualifiesItemType type) {
		switch (type) {
			case CONCEPT_ASSOCIATION:
				return new ConAssnQualifierEntity();
			case TERM_ASSOCIATION:
				return new TermAssnQualifierEntity();
			case CONCEPT_PROPERTY:
				return new ConPropQualifierEntity();
			case TERM_PROPERTY:
				return new TermPropQualifierEntity();
			case NAMESPACE_PROPERTY:
				return new NamespacePropQualifierEntity();
			case VERSION_PROPERTY:
				return new VersionPropQualifierEntity();
			case SUBSET_PROPERTY:
				return new SubsetPropQualifierEntity();
			case SUBSET_VERSION_PROPERTY:
				return new SubsetVerPropQualEntity();
			case AUTHORITY_PROPERTY:
				return new AuthPropQualifierEntity();
			default:
				throw new IllegalArgumentException(
						"Unexpected Qualifies Item Type: " + type);
		}
	}

	protected QualifierItem createQualifierItemArchiveInstance(TQualifiesItemType type) {
		switch (type) {
			case CONCEPT_ASSOCIATION:
				return new ConAssnQualArchEntity();
			case TERM_ASSOCIATION:
				return new TermAssnQualArchEntity();
			case CONCEPT_PROPERTY:
				return new ConPropQualArchEntity();
			case TERM_PROPERTY:
				return new TermPropQualArchEntity();
			case NAMESPACE_PROPERTY:
				return new NamespacePropQualArchEntity();
			case VERSION_PROPERTY:
				return new VersionPropQualArchEntity();
			case SUBSET_PROPERTY:
				return new SubsetPropQualArchEntity();
			case SUBSET_VERSION_PROPERTY:
				return new SubsetVerPropQualArchEntity();
			case AUTHORITY_PROPERTY:
				// authority property qualifiers have no archive
				return null;
			default:
				throw new IllegalArgumentException(
						"Unexpected Qualifies Item Type: " + type);
		}
	}

	// Subset and authority properties share the namespace content-property sequence, and subset
	// version properties share the version sequence, so those kinds draw iids from a common
	// counter.
	protected String getQualifierIDKey(TQualifiesItemType type) {
		switch (type) {
			case CONCEPT_ASSOCIATION:
				return DtsData.CON_ASSN_QUAL_SEQ;
			case TERM_ASSOCIATION:
				return DtsData.TERM_ASSN_QUAL_SEQ;
			case CONCEPT_PROPERTY:
				return DtsData.CON_PROP_QUAL_SEQ;
			case TERM_PROPERTY:
				return DtsData.TERM_PROP_QUAL_SEQ;
			case NAMESPACE_PROPERTY:
				return DtsData.CONTENT_PROP_QUAL_SEQ;
			case VERSION_PROPERTY:
				return DtsData.VERSION_PROP_QUAL_SEQ;
			case SUBSET_PROPERTY:
				return DtsData.CONTENT_PROP_QUAL_SEQ; // use contentProp Key
			case SUBSET_VERSION_PROPERTY:
				return DtsData.VERSION_PROP_QUAL_SEQ;
			case AUTHORITY_PROPERTY:
				return DtsData.CONTENT_PROP_QUAL_SEQ; //Use content prp key
			default:
				throw new IllegalArgumentException(
						"Unexpected Qualifies Item Type:" + type);
		}
	}

	// The keys are shared in the same way as getQualifierIDKey. The AUTHORITY_PROPERTY key is
	// never reached through addQualifierArchive, because that kind gets no archive instance.
	protected String getQualifierArchiveIIDKey(TQualifiesItemType type) {
		switch (type) {
			case CONCEPT_ASSOCIATION:
				return DtsData.CON_ASSN_QUAL_ARCHIVE_IID;
			case TERM_ASSOCIATION:
				return DtsData.TERM_ASSN_QUAL_ARCHIVE_IID;
			case CONCEPT_PROPERTY:
				return DtsData.CON_PROP_QUAL_ARCHIVE_IID;
			case TERM_PROPERTY:
				return DtsData.TERM_PROP_QUAL_ARCHIVE_IID;
			case NAMESPACE_PROPERTY:
				return DtsData.CONTENT_PROP_QUAL_ARCHIVE_IID;
			case VERSION_PROPERTY:
				return DtsData.VERSION_PROP_QUAL_ARCHIVE_IID;
			case SUBSET_PROPERTY:
				return DtsData.CONTENT_PROP_QUAL_ARCHIVE_IID;
			case SUBSET_VERSION_PROPERTY:
				return DtsData.VERSION_PROP_QUAL_ARCHIVE_IID;
			case AUTHORITY_PROPERTY:
				return DtsData.CONTENT_PROP_QUAL_ARCHIVE_IID;
			default:
				throw new IllegalArgumentException(
						"Unexpected Qualifies Item Type:" + type);
		}
	}
}
