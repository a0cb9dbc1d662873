/*
 * Writes association changes as revisions and reads concept or term properties, either current or
 * as of a past time, within the limit set by an attribute set descriptor. Each write changes the
 * live association row, saves its qualifiers, closes any open archive rows for that iid at the
 * revision time, opens a new archive row and then flushes. The classes of the entity and archive
 * instances passed in choose the tables, because those classes drive the finds and the JPQL entity
 * names. Reads map the modifies item type to a "concept" or "term" tag, which picks the named
 * query to run.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.entity.AssociationItem;
import com.eltelor.dtsserver.entity.QualifierItem;
import com.eltelor.dtsserver.types.TAssociation;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentRevision;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.util.DtsDaoUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.Stateless;
import javax.persistence.Query;

@DeclareRoles(value = {"apelondts", "apelondtsadmin"})
@RolesAllowed(value = {"apelondts", "apelondtsadmin"})
@Stateless
public class ElementDaoBean extends PropertyDaoBean {

	// Creates a new association. The iid comes from generateIid using the content id and assnSeq,
	// and the row is stamped with action "S" and the revision time. Qualifiers are saved only when
	// the association has some. After the flush, the caller's TAssociation receives the namespace
	// id, iid and revisionIn, so it matches the stored row.
	protected void addAssociationRevision(
			TObject source,
			TAssociation assn, TContentRevision revision,
			String assnSeq,
			AssociationItem entity,
			AssociationItem archEntity,
			TQualifiesItemType qualifiesItemType) {

		TAssociationType assnType = assn.getAssociationType();
		long iid = generateIid(revision.getContentId(), assnSeq, 1);

		entity.setNamespaceId(revision.getContentId());
		entity.setIid(iid);
		entity.setTypeGid(DtsDaoUtil.findGid(assnType));
		entity.setSourceGid(DtsDaoUtil.findGid(source));
		entity.setTargetGid(DtsDaoUtil.findGid(assn.getValue()));

		entity.setAction("S");
		entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));

		entityManager.persist(entity);

		if (!assn.getQualifiers().isEmpty()) {
			saveQualifiers(qualifiesItemType, entity.getIid(),
					assn.getQualifiers(), revision);
		}

		addAssociationArchive(archEntity, entity);

		entityManager.flush();

		assn.setNamespaceId(revision.getContentId());
		assn.setId(iid);
		assn.setRevisionIn(revision.getRevision());
	}

	// Edits an existing association found by oldAssn's id. When newSource is null, the source
	// stays oldSource; type and target always come from newAssn. Qualifiers are saved even when
	// newAssn has none. The old archive row is retired before the new one is added, so the
	// retiring update cannot reach the row added here.
	protected void updateAssociationRevision(
			TObject oldSource,
			TObject newSource,
			TAssociation oldAssn, TAssociation newAssn, TContentRevision revision,
			AssociationItem entity,
			AssociationItem archEntity,
			TQualifiesItemType qualifiesItemType) {
		long assnIid = oldAssn.getId();
		long revisionTime = revision.getRevision().getTimeInMillis();

		// The entity argument only supplies the class to look up; the instance that gets edited is
		// the one loaded here.
		entity = entityManager.find(entity.getClass(), assnIid);
		if (null == entity) {
			throw new DTSServerValidationException("Association does not exist.");
		}
		entity.setSourceGid(DtsDaoUtil.findGid(newSource == null ? oldSource
				: newSource));
		entity.setTypeGid(DtsDaoUtil.findGid(newAssn.getAssociationType()));
		entity.setTargetGid(DtsDaoUtil.findGid(newAssn.getValue()));
		entity.setRevisionIn(new Timestamp(revisionTime));

		entity.setAction("S");

		entity = entityManager.merge(entity);

		saveQualifiers(qualifiesItemType, assnIid,
				newAssn.getQualifiers(), revision);

		retireAssociationArchive(archEntity.getClass(), assnIid, revisionTime);

		addAssociationArchive(archEntity, entity);

		entityManager.flush();

		// The caller's newAssn takes the stored iid and namespace, which keeps the identity of the
		// old association.
		newAssn.setId(entity.getIid());
		newAssn.setNamespaceId(entity.getNamespaceId());
		newAssn.setRevisionIn(revision.getRevision());
	}

	// Returns false and changes nothing when no live row has assn's id. Otherwise it closes the
	// open archive rows of the association and of its qualifiers at the revision time, then
	// removes the live row. The qualArchEntity instance is used only for its class name.
	protected boolean deleteAssociationRevision(
			TAssociation assn, TContentRevision revision,
			AssociationItem entity,
			AssociationItem archEntity,
			QualifierItem qualArchEntity) {
		long assnIid = assn.getId();
		long revisionTime = revision.getRevision().getTimeInMillis();

		entity = entityManager.find(entity.getClass(), assnIid);
		if (null == entity) {
			return false;
		}

		retireAssociationArchive(archEntity.getClass(), assnIid, revisionTime);

		// Qualifier archive rows are matched through qualifiedItemIid. A row counts as still open
		// while its revisionOut is at or above EDITED_REVISION_MINIMUM.
		Query updateArchQ = entityManager.createQuery("update " +
				qualArchEntity.getClass().getSimpleName() + " t set t.revisionOut = :time" +
				" where t.qualifiedItemIid = :associationIid and t.revisionOut >= :workTime")
				.setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
				.setParameter("time", new Timestamp(revision.getRevision().getTimeInMillis()))
				.setParameter("associationIid", entity.getIid());

		updateArchQ.executeUpdate();

		entityManager.remove(entity);
		entityManager.flush();
		return true;
	}
	
    // Copies the iid, namespace, endpoints and revisionIn from the live row into the archive
    // instance and marks the copy open with EDITED_REVISION. A null archEntity means no archive is
    // kept, and the method does nothing.
    private void addAssociationArchive(AssociationItem archEntity, AssociationItem entity) {

    	if (archEntity != null) {

    		archEntity.setIid(entity.getIid());
    		archEntity.setNamespaceId(entity.getNamespaceId());
    		archEntity.setSourceGid(entity.getSourceGid());
    		archEntity.setTypeGid(entity.getTypeGid());
    		archEntity.setTargetGid(entity.getTargetGid());
    		archEntity.setRevisionIn(entity.getRevisionIn());
    		archEntity.setRevisionOut(DtsConstants.EDITED_REVISION);

    		entityManager.persist(archEntity);
    	}
	}

	// Sets revisionOut to time on every archive row for iid that is still open. The JPQL entity
	// name is the class's simple name. A null class skips the update.
	private void retireAssociationArchive(Class assnArchEntity, long iid, long time) {

    	if (assnArchEntity != null) {
    		Query updateArchQ = entityManager.createQuery("update " +
    				assnArchEntity.getSimpleName() + " t set t.revisionOut = :time" +
    				" where t.iid = :iid and t.revisionOut >= :workTime")
    				.setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
    				.setParameter("time", new Timestamp(time))
    				.setParameter("iid", iid);

    		updateArchQ.executeUpdate();
    	}
	}

    ///////////////////////////////
    /////// START OF PROPERTY FUNCTIONS ///////////
    ///////////////////////////////
    protected void populateTermProperties(TObject term, List<TProperty> propList, TModifiesItemType modifiesItemType, TAttributeSetDescriptor asd) {

		// Appends to propList and never clears it. With all property types selected, it fetches
		// from offset 0 up to limit rows. Otherwise it queries type by type with a shared budget,
		// and a null or empty type list adds nothing.
		int limit = DtsDaoUtil.getAttributeLimitFromASD(asd);

		// We have no properties selected
		if (limit < 0) {
			return;
		}

		String queryTag = getPropertyQueryTag(modifiesItemType);

		// Get all property attributes
		if (asd.isAllPropertyTypes()) {
			propList.addAll(fetchTermProperties(term, queryTag, 0, limit));
		}

		// Get properties for specified property types only
		else {
			List<TPropertyType> types = asd.getPropertyTypes();

			if (types != null && types.size() > 0) {
				propList.addAll(fetchTermPropertiesByTypes(term, queryTag, types, limit));
			}
		}
	}
	
    // Only CONCEPT and TERM are accepted; any other value throws IllegalArgumentException. The tag
    // becomes the suffix of the named query, for example "fetchProperties.term".
    private String getPropertyQueryTag(TModifiesItemType modifiesItemType) {
    	
    	String queryTag = null;
    	
        switch (modifiesItemType) {
        case CONCEPT:
        	queryTag = "concept";
        	break;
        case TERM:
        	queryTag = "term";
        	break;
        default:
			throw new IllegalArgumentException("Unexpected Property Modifies Item type for concept or term.");
        }
		return queryTag;
	}

	private List<TProperty> fetchTermPropertiesByType(TObject po, String queryTag,
			TPropertyType type, int firstResult, int maxResults) {

		// Paging and mapping to TProperty are handled by the inherited fetchPropertiesFromQuery.
		Query q = entityManager.createNamedQuery(
				"fetchPropertiesByType." + queryTag)
				.setParameter("poGid", DtsDaoUtil.findGid(po))
				.setParameter("typeGid", DtsDaoUtil.findGid(type));

		return fetchPropertiesFromQuery(q, firstResult, maxResults);
	}

	private List<TProperty> fetchTermProperties(TObject po, String queryTag,
			int firstResult, int maxResults) {

		Query q = entityManager.createNamedQuery(
				"fetchProperties." + queryTag)
				.setParameter("poGid", DtsDaoUtil.findGid(po));

		return fetchPropertiesFromQuery(q, firstResult, maxResults);
	}

	// The types share one limit. Each type is queried with the remaining count as its maximum, and
	// the loop stops once the count reaches zero. Example with limit 10: the first type returns 6,
	// so the second is asked for at most 4; if it returns 4, the count is 0 and the remaining
	// types are skipped.
	private List<TProperty> fetchTermPropertiesByTypes(TObject term,
			String queryTag, List<TPropertyType> types, int limit) {

		List<TProperty> itemList = new ArrayList<TProperty>();
		int count = limit;

		if (types != null) {
			for (TPropertyType type : types) {
				List<TProperty> resultList = fetchTermPropertiesByType(
						term,
						queryTag, type, 0, count);

				// Inserting at itemList.size() appends, so results keep the order of the requested
				// types.
				itemList.addAll(itemList.size(), resultList);
				count = count - resultList.size();

				if (count == 0) {
					break;
				}
			}
		}

		return itemList;
	}

	// Same selection as populateTermProperties, except that it reads archived properties as they
	// stood at time (milliseconds).
	protected void populateTermArchiveProperties(TObject term, List<TProperty> propList,
			TModifiesItemType modifiesItemType, long time, TAttributeSetDescriptor asd) {

		int limit = DtsDaoUtil.getAttributeLimitFromASD(asd);

		// We have no properties selected
		if (limit < 0) {
			return;
		}
		String queryTag = getPropertyQueryTag(modifiesItemType);

		// Get all property attributes
		if (asd.isAllPropertyTypes()) {
			propList.addAll(fetchTermArchiveProperties(term, queryTag, time, 0, limit));
		}

		// Get properties for specified property types only
		else {
			List<TPropertyType> types = asd.getPropertyTypes();

			if (types != null && types.size() > 0) {
				propList.addAll(fetchTermArchivePropertiesByTypes(term, queryTag, types, time, limit));
			}
		}
	}

	private List<TProperty> fetchTermArchiveProperties(TObject po,
			String queryTag, long time,	int firstResult, int maxResults) {

		// The time is bound as a Timestamp; qualifiers are attached through
		// executeTermPropertiesQuery.
		Query q = entityManager.createNamedQuery(
				"fetchArchiveProperties." + queryTag)
				.setParameter("poGid", DtsDaoUtil.findGid(po))
				.setParameter("time", new Timestamp(time));

		return executeTermPropertiesQuery(po, queryTag, q, time, firstResult, maxResults);
	}

	private List<TProperty> fetchTermArchivePropertiesByType(TObject po,
			String queryTag, TPropertyType type, long time, int firstResult, int maxResults) {

		Query q = entityManager.createNamedQuery(
				"fetchArchivePropertiesByType." + queryTag)
				.setParameter("poGid", DtsDaoUtil.findGid(po))
				.setParameter("typeGid", DtsDaoUtil.findGid(type))
				.setParameter("time", new Timestamp(time));

		return executeTermPropertiesQuery(po, queryTag, q, time, firstResult, maxResults);
	}

	// Uses the same shared-budget loop as fetchTermPropertiesByTypes, run against the archive
	// queries at time.
	private List<TProperty> fetchTermArchivePropertiesByTypes(TObject term,
			String queryTag, List<TPropertyType> types, long time, int limit) {

		List<TProperty> itemList = new ArrayList<TProperty>();
		int count = limit;

		if (types != null) {
			for (TPropertyType type : types) {
				List<TProperty> resultList = fetchTermArchivePropertiesByType(
						term,
						queryTag, type, time, 0, count);

				itemList.addAll(itemList.size(), resultList);
				count = count - resultList.size();

				if (count == 0) {
					break;
				}
			}
		}

		return itemList;
	}

	// The caller has already bound q. This builds the matching qualifier query for the same object
	// and time, which is not filtered by property type, and lets the inherited
	// fetchPropertiesFromArchiveQuery join the two and page the result.
	private List<TProperty> executeTermPropertiesQuery(TObject po, String queryTag,
			Query q, long time, int firstResult, int maxResults) {

		Query qualQuery = entityManager.createNamedQuery(
				"fetchArchivePropertyQualifier." + queryTag)
				.setParameter("poGid", DtsDaoUtil.findGid(po))
				.setParameter("time", new Timestamp(time));

		return fetchPropertiesFromArchiveQuery(q, qualQuery, firstResult, maxResults);
	}
}
