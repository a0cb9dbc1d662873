/*
 * Stores kinds in the database and mirrors each change to the live KindEntity row in
 * KindArchEntity archive rows. Adds persist the entity plus an open archive row. Updates and
 * deletes first close the open archive rows with the revision's timestamp, and updates then write
 * a fresh one. Kinds are addressed by a gid built from the revision's content id and the kind id.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.common.util.ApelUtil;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.common.DtsData;
import com.eltelor.dtsserver.entity.KindArchEntity;
import com.eltelor.dtsserver.entity.KindEntity;
import com.eltelor.dtsserver.entity.KindItem;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * OntylogKindDaoBean - CRUD methods operating on the Objects of type Kind in
 * the database.
 */
@Stateless(name = "OntylogKindDaoEJB")
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class OntylogKindDaoBean extends ConceptDaoBean{

	@PersistenceContext
	private EntityManager entityManager;
	

	/**
	 * 
	 * Adds the kind.
	 * 
	 * - This method should be run within a transaction.
	 * 
	 * - kind gets a generated id unless it already carries a valid one.
	 *
	 * 
	 * @param kind the kind
	 * @param revision the revision
	 * 
	 * @return true, if successful
	 */
	public boolean addKind(TKind kind, TNamespaceRevision revision) {
		// Either draws a new id from the kind type sequence and writes it back into kind, or keeps
		// the caller's id and syncs the sequence with it.
		int id = kind.getId();
		// must fetch next kindTypeId or sync DTS DB sequence.
		if (!DtsDaoUtil.isValidId(id)) {
			id = (int) generateContentItemId(revision, DtsData.KIND_TYPE_SEQ, 1);
			kind.setId(id);
		} else {
			// An id that isValidId accepts but that is not positive is rejected.
			if (id <= 0) {
				throw new DTSServerValidationException(
						"Kind ID must be a positive integer.");
			}
			syncContentItemId(revision, DtsData.KIND_TYPE_SEQ, id);
		}
		
		long gid = DtsDaoUtil.toGid(revision.getContentId(), id);

		KindEntity kindEntity = new KindEntity();
		kindEntity.setGid(gid);
		kindEntity.setName(kind.getName());
		kindEntity.setNamespaceId(revision.getNamespaceId());
		kindEntity.setTypeId(kind.getId());
		kindEntity.setReference(ApelUtil.booleanToFlag(kind.isReference()));
		kindEntity.setRevisionIn(new Timestamp(revision.getRevision()
				.getTimeInMillis()));

		// The archive row copies the persisted entity, so it carries the same gid, revisionIn,
		// name and reference flag.
		entityManager.persist(kindEntity);
		addKindArchive(kindEntity);
		return true;
	}
	
	/**
	 * Adds the kind archive.
	 * 
	 * @param entity the entity
	 */
	protected void addKindArchive(KindEntity entity) {
		KindArchEntity archEntity = new KindArchEntity();
		archEntity.setGid(entity.getGid());
		archEntity.setNamespaceId(entity.getNamespaceId());
		archEntity.setTypeId(entity.getTypeId());
		archEntity.setReference(entity.getReference());
		archEntity.setName(entity.getName());
		archEntity.setRevisionIn(entity.getRevisionIn());
		// A new archive row starts open, with revisionOut set to EDITED_REVISION until a later
		// update or delete closes it.
		archEntity.setRevisionOut(DtsConstants.EDITED_REVISION);
		entityManager.persist(archEntity);
	}

	public boolean deleteKind(TKind kind, TNamespaceRevision revision) {
		// A kind referenced by any concept is never deleted. False is also returned when no entity
		// exists for its gid.
		if (isKindUsed(kind)) {
			return false;
		}
		long gid = DtsDaoUtil.findGid(kind);
		// The row is locked for writing, so a concurrent update cannot interleave between closing
		// the archive and removing the row.
		KindEntity entity = entityManager.find(KindEntity.class, gid,
				LockModeType.PESSIMISTIC_WRITE);
		if (entity == null) {
			return false;
		}
		retireKindArchive(entity, revision);
		entityManager.remove(entity);
		return true;
	}

	/**
	 * Retires archived versions of kind.
	 * 
	 * @param entity
	 *            the entity
	 * @param revision
	 *            the revision
	 */
	protected void retireKindArchive(KindEntity entity,
			TNamespaceRevision revision) {
		// Closes the open archive rows for this gid: every row whose revisionOut is at least
		// WORKING_REVISION_MINIMUM gets revisionOut set to this revision's timestamp.
		Query q = entityManager
				.createQuery(
						"update KindArchEntity k set k.revisionOut = :revisionIn "
								+ "where k.gid = :gid and k.revisionOut >= :revisionOut")
				.setParameter("revisionIn",
						new Timestamp(revision.getRevision().getTimeInMillis()))
				.setParameter("gid", entity.getGid())
				.setParameter("revisionOut",
						DtsConstants.WORKING_REVISION_MINIMUM);
		q.executeUpdate();
	}

	public TKind fetchKind(Query kindQuery) {
		KindItem entity = null;
		try {
			// NoResultException maps to null; a query with more than one result still throws
			// NonUniqueResultException.
			entity = (KindItem)kindQuery.getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
		if (entity == null) {
			return null;
		}
		TKind kind = DtsDataModelFactory.toKind(entity);
		return kind;
	}

	public List<TKind> fetchKinds(Query q) {

		List<?> resultList = q.getResultList();
		ArrayList<TKind> list = new ArrayList<TKind>();
		for (Object item : resultList) {
			// Each result must be a KindEntity, unlike fetchKind, which accepts any KindItem.
			KindEntity entity = (KindEntity) item;
			list.add(DtsDataModelFactory.toKind(entity));
		}
		return list;
	}

	public boolean isKindUsed(TKind kind) {
		return getEntityCount("ConceptEntity", "kindGid", DtsDaoUtil.findGid(kind)) > 0;
	}

	public boolean updateKind(TKind kind, TNamespaceRevision revision) {
		long gid = DtsDaoUtil.findGid(kind);
		KindEntity entity = entityManager.find(KindEntity.class, gid,
				LockModeType.PESSIMISTIC_WRITE);
		if (entity == null) {
			return false;
		}
		// The old archive rows are closed before the entity changes, and then a new archive row
		// records the updated name and reference. Id, type and namespace stay as they were.
		retireKindArchive(entity, revision);
		entity.setName(kind.getName());
		entity.setReference(ApelUtil.booleanToFlag(kind.isReference()));
		entity.setRevisionIn(new Timestamp(revision.getRevision()
				.getTimeInMillis()));
		entityManager.merge(entity);
		addKindArchive(entity);
		return true;
	}

}
