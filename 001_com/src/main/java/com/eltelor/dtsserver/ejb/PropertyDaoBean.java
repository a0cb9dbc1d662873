/*
 * Keeps property types and properties for namespace, subset and authority content, choosing per
 * attaches-to kind the JPA entity, archive entity, qualifier archive entity and id sequence to
 * use. Public property-type operations check manage permission, derive a content type from the
 * type's attaches-to value, open a content revision for that content, then hand off to protected
 * revision methods that write through the shared entityManager and flush. Property add, update and
 * delete are protected revision methods that receive the entity instances to use and keep archive
 * rows in step. New archive rows are left open, and updates and deletes first close the open rows
 * at the revision time. A property type cannot be deleted while any property refers to it.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.common.DtsData;
import com.eltelor.dtsserver.entity.AuthPropQualifierEntity;
import com.eltelor.dtsserver.entity.AuthPropertyTypeEntity;
import com.eltelor.dtsserver.entity.AuthorityPropertyEntity;
import com.eltelor.dtsserver.entity.ConPropQualArchEntity;
import com.eltelor.dtsserver.entity.ConPropQualifierEntity;
import com.eltelor.dtsserver.entity.ConceptPropertyArchEntity;
import com.eltelor.dtsserver.entity.ConceptPropertyEntity;
import com.eltelor.dtsserver.entity.NamespacePropQualArchEntity;
import com.eltelor.dtsserver.entity.NamespacePropQualifierEntity;
import com.eltelor.dtsserver.entity.NamespacePropertyArchEntity;
import com.eltelor.dtsserver.entity.NamespacePropertyEntity;
import com.eltelor.dtsserver.entity.PropertyItem;
import com.eltelor.dtsserver.entity.PropertyTypeEntity;
import com.eltelor.dtsserver.entity.PropertyTypeItem;
import com.eltelor.dtsserver.entity.QualifierItem;
import com.eltelor.dtsserver.entity.SubsetPropQualArchEntity;
import com.eltelor.dtsserver.entity.SubsetPropQualifierEntity;
import com.eltelor.dtsserver.entity.SubsetPropertyArchEntity;
import com.eltelor.dtsserver.entity.SubsetPropertyEntity;
import com.eltelor.dtsserver.entity.SubsetPropertyTypeEntity;
import com.eltelor.dtsserver.entity.SubsetVerPropArchEntity;
import com.eltelor.dtsserver.entity.SubsetVerPropEntity;
import com.eltelor.dtsserver.entity.SubsetVerPropQualArchEntity;
import com.eltelor.dtsserver.entity.SubsetVerPropQualEntity;
import com.eltelor.dtsserver.entity.TermPropQualArchEntity;
import com.eltelor.dtsserver.entity.TermPropQualifierEntity;
import com.eltelor.dtsserver.entity.TermPropertyArchEntity;
import com.eltelor.dtsserver.entity.TermPropertyEntity;
import com.eltelor.dtsserver.entity.VersionPropQualArchEntity;
import com.eltelor.dtsserver.entity.VersionPropQualifierEntity;
import com.eltelor.dtsserver.entity.VersionPropertyArchEntity;
import com.eltelor.dtsserver.entity.VersionPropertyEntity;
import com.eltelor.dtsserver.types.TContentRevision;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifier;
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
 * Stateless session bean; every method, including the inherited ones, is limited to callers
 * holding one of the two declared roles.
 */
@Stateless
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class PropertyDaoBean extends QualifierDaoBean {

	// Routes the manage-permission check by content kind. For subset and authority types, the
	// type's namespaceId field is passed as the subset or authority id. getContentType only
	// returns one of the three tested values, so one branch always runs.
	private void checkPropertyTypeManagePermission(TPropertyType type) {
		TContentType contentType = getContentType(type.getAttachesTo());
		if (TContentType.NAMESPACE.equals(contentType)) {
			checkNamespaceManagePermission(type.getNamespaceId());
		} else if (TContentType.SUBSET.equals(contentType)){
			checkSubsetManagePermission(type.getNamespaceId());
		} else if (TContentType.AUTHORITY.equals(contentType)){
			checkAuthorityManagePermission(type.getNamespaceId());
		}
	}
	
	/**
	 * Adds a new property type
	 * @param propType The new property type to add
	 * @return The newly created property type
	 */
	public TPropertyType addPropertyType(TPropertyType propType) {
		// The permission check runs before the content type is derived and the revision is
		// created.
		checkPropertyTypeManagePermission(propType);
		TContentType contentType = getContentType(propType.getAttachesTo());
		// The revision is created for the content kind derived from attachesTo, with the type's
		// namespaceId as that content's id. The revision's content type then picks the entity
		// class in addPropertyTypeRevision.
		return addPropertyTypeRevision(propType, createContentRevision(contentType, propType.getNamespaceId()));
	}

	// AUTHORITY maps to AUTHORITY, and SUBSET or SUBSET_VERSION map to SUBSET. Every other value,
	// including CONCEPT, TERM, VERSION and a null argument, falls through to NAMESPACE, because
	// each equals test on null is false.
	private TContentType getContentType(TModifiesItemType attachesTo) {
		if(TModifiesItemType.AUTHORITY.equals(attachesTo)) {
			return TContentType.AUTHORITY;
		} else if (TModifiesItemType.SUBSET.equals(attachesTo) || TModifiesItemType.SUBSET_VERSION.equals(attachesTo)){ 
			return TContentType.SUBSET;
		} else {
			return TContentType.NAMESPACE;
		}
	}

	// Builds and persists a new property type row in the entity table for the revision's content
	// type, marked with the ADD action and the revision time. Any content type other than the
	// three handled ones is rejected before anything is written.
	protected TPropertyType addPropertyTypeRevision(TPropertyType type, TContentRevision revision) {
		PropertyTypeItem entity;
		TContentType contentType = revision.getContentType();
		if (TContentType.NAMESPACE.equals(contentType)) {
			entity = new PropertyTypeEntity();
		} else if (TContentType.SUBSET.equals(contentType)) {
			entity = new SubsetPropertyTypeEntity();
		} else if (TContentType.AUTHORITY.equals(contentType)) {
			entity = new AuthPropertyTypeEntity();
		} else {
			throw new IllegalArgumentException("Unexpected Content Type: " + contentType);
		}
		
		int id = type.getId();
		// An id that isValidId rejects is replaced by one generated from the property-type
		// sequence for this revision and written back into the caller's object. An id it accepts
		// must still be positive, and the explicit id is then passed to syncContentItemId for the
		// same sequence.
		if (!DtsDaoUtil.isValidId(id)) {
			id = (int)generateContentItemId(revision, DtsData.PROP_TYPE_SEQ, 1);
			type.setId(id);
		} else {
			if (id <= 0) {
				throw new DTSServerValidationException("Property type ID must be a positive integer.");
			}
			syncContentItemId(revision, DtsData.PROP_TYPE_SEQ, id);
		}
		// The primary key combines content id and type id. findContentPropertyTypeItem and
		// isPropertyTypeUsed build it with the same toGid call, so a type is found again by the
		// pair (content id, type id).
		long gid = DtsDaoUtil.toGid(revision.getContentId(), id);
		entity.setGid(gid);
		entity.setContentId(revision.getContentId());
		// type.getId() already holds the generated id here when one was assigned above.
		entity.setTypeId(type.getId());
		entity.setName(type.getName());
		entity.setAttachesTo(type.getAttachesTo().value());
		entity.setAction(EditAction.ADD.value());
		entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
		
		entityManager.persist(entity);
		// Flushing makes the insert execute inside this call, so constraint errors are raised here
		// rather than at commit.
		entityManager.flush();
		return type;
	}

	/**
	 * Deletes the given property type.
	 * @param propType the property type to delete
	 * @return true if the property type is successfully deleted; false otherwise.
	 */
	public boolean deletePropertyType(TPropertyType propType) {
		checkPropertyTypeManagePermission(propType);
		TContentType contentType = getContentType(propType.getAttachesTo());
		return deletePropertyTypeRevision(propType, createContentRevision(contentType, propType.getNamespaceId()));
	}

	protected boolean deletePropertyTypeRevision(TPropertyType oldType,
			TContentRevision revision) {
		// Deletion is refused outright while any property of the matching attaches-to kind uses
		// the type's gid.
		if (isPropertyTypeUsed(oldType)) {
			throw new DTSServerValidationException("Cannot delete Property Type " +
					"which is referenced in property.");
		}
		Query q = null;
		// An id reference is preferred when the type carries both an id and a name reference. The
		// named query is picked by appending the content type's query prefix.
		if (DtsDaoUtil.isRefById(oldType)) {
			// First step: a named update stamps the row with the DELETE action and the revision
			// time. The row is only removed in the second step below, and only if this update
			// matched something.
			q = entityManager.createNamedQuery("updatePropertyTypeForDeleteById."
						+ getQueryPrefix(revision.getContentType()))
					.setParameter("revision", new Timestamp(revision.getRevision().getTimeInMillis()))
					.setParameter("action", EditAction.DELETE.value())
					.setParameter("namespaceId", oldType.getNamespaceId())
					.setParameter("id", oldType.getId());
		} else if (DtsDaoUtil.isRefByName(oldType)) {
			q = entityManager.createNamedQuery("updatePropertyTypeForDeleteByName."
								+ getQueryPrefix(revision.getContentType()))
					.setParameter("revision", new Timestamp(revision.getRevision().getTimeInMillis())) 
					.setParameter("action", EditAction.DELETE.value())
					.setParameter("namespaceId", oldType.getNamespaceId())
					.setParameter("name", oldType.getName());
		} else {
			throw new DTSServerValidationException("Property Type " +
					"does not contain ID or NAME reference.");
		}
		// If the update matched no row, the method returns false without running any delete query.
		int updateCount = q.executeUpdate();
		if (updateCount > 0) {
			// This repeats the branch test used above, and the else case threw there, so q is
			// always replaced by a delete query before it runs.
			if (DtsDaoUtil.isRefById(oldType)) {
				q = entityManager.createNamedQuery("deletePropertyTypeById."
						+ getQueryPrefix(revision.getContentType()))
						.setParameter("namespaceId", oldType.getNamespaceId())
						.setParameter("id", oldType.getId());
			} else if (DtsDaoUtil.isRefByName(oldType)) {
				q = entityManager.createNamedQuery("deletePropertyTypeByName."
						+ getQueryPrefix(revision.getContentType()))
						.setParameter("namespaceId", oldType.getNamespaceId())
						.setParameter("name", oldType.getName());
			}
			updateCount = q.executeUpdate();
			entityManager.flush();
			// True means both the stamping update and the delete each affected at least one row.
			if (updateCount > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates the given property type. The name is always updated; the
	 * attaches-to type is updated only if the property type is not used
	 * by any property.
	 * @param oldPropertyType the property type to update
	 * @param newPropertyType the new values to update
	 * @return The updated property type
	 */
	public TPropertyType updatePropertyType(TPropertyType oldPropertyType,
											TPropertyType newPropertyType) {
		checkPropertyTypeManagePermission(oldPropertyType);
		TContentType contentType = getContentType(oldPropertyType.getAttachesTo());
		return updatePropertyTypeRevision(oldPropertyType, newPropertyType,
				createContentRevision(contentType, oldPropertyType.getNamespaceId()));
	}

	protected TPropertyType updatePropertyTypeRevision(TPropertyType oldType,
			TPropertyType newType,TContentRevision revision) {
		// Old and new attaches-to values must fall in the same content kind. For example, CONCEPT
		// to TERM is allowed because both map to NAMESPACE, while CONCEPT to SUBSET throws.
		if (!getContentType(oldType.getAttachesTo()).equals(getContentType(newType.getAttachesTo()))) {
			throw new DTSServerValidationException("Content Type of Old and New " +
					"Property Type does not match.");
		}
		
		// The row is located by the old type's id within the revision's content. The new type's id
		// is never applied, so an update cannot change the id.
		PropertyTypeItem entity = findContentPropertyTypeItem(oldType.getId(), revision.getContentId(), 
				revision.getContentType());
		if (entity == null) {
			throw new DTSServerValidationException("Property Type does not exist.");
		}
		entity.setName(newType.getName());
		// Usage is checked against the old attaches-to value. A type in use keeps its old
		// attaches-to while still getting the new name.
		if (!isPropertyTypeUsed(oldType)) {
			entity.setAttachesTo(newType.getAttachesTo().value());
		}
		entity.setAction(EditAction.MODIFY.value());
		entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
		entityManager.persist(entity);
		entityManager.flush();

		// Returns the row as re-read after the flush, not the caller's newType object.
		return findContentPropertyTypeById(oldType.getId(), revision.getContentId(), 
				revision.getContentType());
	}
	
	/**
	 * Gets a property type based on the id.
	 * @param id the id to retrieve
	 * @return the property type with this id
	 */
	public TPropertyType findPropertyTypeById(int id, int namespaceId) {
		// Only namespace-level types are searched; subset and authority types use the protected
		// variant with their content type.
		return findContentPropertyTypeById(id, namespaceId, TContentType.NAMESPACE);
	}

	/**
	 * Gets a property type based on the name
	 * @param name the name to retrieve
	 * @return the property type with this name
	 */
	public TPropertyType findPropertyTypeByName(String name, int namespaceId) {
		return findContentPropertyTypeByName(name, namespaceId, TContentType.NAMESPACE);
	}
	
	protected TPropertyType findContentPropertyTypeById(int id, int contentId, TContentType contentType) {
		return DtsDataModelFactory.toPropertyType(findContentPropertyTypeItem(id, contentId, contentType));
	}

	// Returns null when no row has that gid, or when the content type is none of the three handled
	// ones.
	private PropertyTypeItem findContentPropertyTypeItem(int id, int contentId, TContentType contentType) {
		PropertyTypeItem entity = null;
		long gid = DtsDaoUtil.toGid(contentId, id);
		if (TContentType.NAMESPACE.equals(contentType)) {
			entity = entityManager.find(PropertyTypeEntity.class, gid);
		} else if (TContentType.SUBSET.equals(contentType)) {
			entity = entityManager.find(SubsetPropertyTypeEntity.class, gid);
		} else if (TContentType.AUTHORITY.equals(contentType)) {
			entity = entityManager.find(AuthPropertyTypeEntity.class, gid);
		}
		return entity;
	}

	// The named query is chosen by content-type prefix. No match yields null; a name matching
	// several rows makes getSingleResult throw NonUniqueResultException.
	protected TPropertyType findContentPropertyTypeByName(String name, int contentId, TContentType contentType) {
		Query query = entityManager
				.createNamedQuery("propertyTypeByName."
						+ getQueryPrefix(contentType))
				.setParameter("contentId", contentId).setParameter("name", name);
		try {
			PropertyTypeItem ent = (PropertyTypeItem)query.getSingleResult();
			return DtsDataModelFactory.toPropertyType(ent);
		} catch (NoResultException e) {
			return null;
		}
	}

	// A namespaceId of zero or less drops the content filter, so every namespace-level type with
	// that attaches-to value is returned, ordered by name.
	protected List<TPropertyType> fetchNamespacePropertyTypes(TModifiesItemType attachesTo, int namespaceId) {
		Query q = entityManager.createQuery("select t from PropertyTypeEntity t where t.attachesTo = :attachesTo"
					+ (namespaceId > 0 ? " and t.contentId = :namespaceId" : " ") + " order by t.name")
					.setParameter("attachesTo", attachesTo.value());
				if (namespaceId > 0) {
					q.setParameter("namespaceId", namespaceId);
				}
				return fetchPropertyTypes(q);
	}

	// Same rule as the namespace variant: a subsetId of zero or less returns matching types from
	// all subsets.
	protected List<TPropertyType> fetchSubsetPropertyTypes(TModifiesItemType attachesTo, int subsetId) {
		Query q = entityManager.createQuery("select t from SubsetPropertyTypeEntity t where t.attachesTo = :attachesTo"
					+ (subsetId > 0 ? " and t.contentId = :subsetId" : " ") + " order by t.name")
					.setParameter("attachesTo", attachesTo.value());
		if (subsetId > 0) {
			q.setParameter("subsetId", subsetId);
		}
		return fetchPropertyTypes(q);
	}

	
	@SuppressWarnings("unchecked")
	private List<TPropertyType> fetchPropertyTypes(Query q) {
		// Every result row is cast to PropertyTypeItem, so the query must select whole
		// property-type entities.
		List qList = q.getResultList();
		List<TPropertyType> list = new ArrayList<TPropertyType>();
		for (Object aQList : qList) {
			PropertyTypeItem entity = (PropertyTypeItem) aQList;
			list.add(DtsDataModelFactory.toPropertyType(entity));
		}
		return list;
	}
	
	/**
	 * Checks if the given property type is used by any property.
	 * @param propType The property type for this check.
	 * @return true if the given property type is used; false otherwise;
	 */
	public boolean isPropertyTypeUsed(TPropertyType propType) {
		// The gid is built from the type's namespaceId and id, the same way it was built when the
		// type was stored. A null attachesTo makes the switch throw NullPointerException.
		TModifiesItemType attachesTo = propType.getAttachesTo();
		long typeGid = DtsDaoUtil.toGid(propType.getNamespaceId(), propType.getId());
		switch(attachesTo) {
		case CONCEPT:
			return checkPropertyEntityHasType(ConceptPropertyEntity.class, typeGid);
		case TERM:
			return checkPropertyEntityHasType(TermPropertyEntity.class, typeGid);
		case NAMESPACE:
			return checkPropertyEntityHasType(NamespacePropertyEntity.class, typeGid);
		case VERSION:
			return checkPropertyEntityHasType(VersionPropertyEntity.class, typeGid);
		case SUBSET:
			return checkPropertyEntityHasType(SubsetPropertyEntity.class, typeGid);
		case SUBSET_VERSION:
			return checkPropertyEntityHasType(SubsetVerPropEntity.class, typeGid);
		case AUTHORITY:
			return checkPropertyEntityHasType(AuthorityPropertyEntity.class, typeGid);
		default :
			return false;
		}
	}
	
	// The entity name in the query is taken from the class's simple name, so the entity must be
	// mapped under that name. Any count above zero means the type is in use.
	private boolean checkPropertyEntityHasType(Class propEntity, long typeGid) {
		Query q = entityManager.createQuery("select count(t.typeGid) from "
				+ propEntity.getSimpleName() + " t "
				+ " where t.typeGid = :typeGid")
				.setParameter("typeGid", typeGid);
		if (DtsDaoUtil.fetchCount(q) > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Gets the property types of this authority.
	 * @return the property types of this authority.
	 */
	public List<TPropertyType> getAuthorityPropertyTypes(int authorityId) {
		// Plain delegate; the same zero-or-less rule for the id applies.
		return getAllPropertyTypesOfAuthority(authorityId);
	}

	/**
	 * Gets all property types for the given authority. If the authority id is not 
	 * specified then returns all the authority properties.
	 * @param authorityId The authority ID for which property types to be returned.
	 * @return All authority level property types for an authority
	 */
	public List<TPropertyType> getAllPropertyTypesOfAuthority(int authorityId) {
		// Authority rows are converted with the authority-specific factory method rather than
		// fetchPropertyTypes. An id of zero or less returns the types of all authorities.
		Query q = entityManager.createQuery("select t from AuthPropertyTypeEntity t"
				+ (authorityId > 0 ? " where t.contentId = :authorityId" : " ") 
				+ " order by t.name");
		if (authorityId > 0) {
			q.setParameter("authorityId", authorityId);
		}
		List qList = q.getResultList();
		List<TPropertyType> list = new ArrayList<TPropertyType>();
		for (Object aQList : qList) {
			AuthPropertyTypeEntity entity = (AuthPropertyTypeEntity) aQList;
			list.add(DtsDataModelFactory.toAuthorityPropertyType(entity));
		}
		return list;
	}

	/**
	 * Gets all property types for the given namespace. If the namespace id is not 
	 * specified then returns all the namespace properties.
	 * @param namespaceId The namespace ID for which property types to be returned.
	 * @return Namespace level property types for a namespace
	 */
	public List<TPropertyType> getAllPropertyTypesOfNamespace(int namespaceId) {
		Query q = entityManager.createQuery("select t from PropertyTypeEntity t"
				+ (namespaceId > 0 ? " where t.contentId = :namespaceId" : " ") 
				+ " order by t.name");
		if (namespaceId > 0) {
			q.setParameter("namespaceId", namespaceId);
		}
		return fetchPropertyTypes(q);
	}

	/**
	 * Gets all property types for the given subset. If the subset id is not 
	 * specified then returns all the subset properties.
	 * @param subsetId The subset ID for which property types to be returned.
	 * @return subset level property types for a subset
	 */
	public List<TPropertyType> getAllPropertyTypesOfSubset(int subsetId) {
		// A subsetId of zero or less returns the property types of every subset, ordered by name.
		Query q = entityManager.createQuery("select t from SubsetPropertyTypeEntity t"
				+ (subsetId > 0 ? " where t.contentId = :subsetId" : "") 
				+ " order by t.name");
		if (subsetId > 0) {
			q.setParameter("subsetId", subsetId);
		}
		return fetchPropertyTypes(q);
	}

	/*-----------------------------------------------------------
	 * Property Query methods
	 -----------------------------------------------------------*/
	@SuppressWarnings("unchecked")
	protected List<TProperty> fetchPropertiesFromQuery(Query q, int firstResult,
												  	   int maxResults) {
		// A null query yields an empty list. Paging is applied only for positive values, so 0 for
		// firstResult or maxResults means start at the beginning or no limit.
		List<TProperty> itemList = new ArrayList<TProperty>();
		if(q == null) return itemList;
		if (firstResult > 0) {
			q.setFirstResult(firstResult);
		}
		if (maxResults > 0) {
			q.setMaxResults(maxResults);
		}
		List resultList = q.getResultList();
		for(Object result : resultList) {
			PropertyItem ipe = (PropertyItem)result;
			itemList.add(DtsDataModelFactory.toProperty(ipe));
		}
		return itemList;
	}
	
	@SuppressWarnings("unchecked")
	protected List<TProperty> fetchPropertiesFromArchiveQuery(Query propQuery,
			Query qualQuery, int firstResult, int maxResults) {
		List<TProperty> itemList = new ArrayList<TProperty>();
		if(propQuery == null) return itemList;
		if (firstResult > 0) {
			propQuery.setFirstResult(firstResult);
		}
		if (maxResults > 0) {
			propQuery.setMaxResults(maxResults);
		}
		// Paging applies to the property query only; the qualifier query is not paged.
		List resultList = propQuery.getResultList();
		// On an empty page the method returns before the qualifier query runs.
		if(resultList.size() == 0) {
			return itemList;
		}
		// Qualifiers are loaded once into a map keyed by property id and then attached per
		// property. This requires each archive row to be an Object[] of (property item, property
		// type item).
		HashMap<Long, List<TQualifier>> qualMap = new HashMap<Long, List<TQualifier>>();
		populateQualifiersFromArchive(qualMap, qualQuery);
		List<TQualifier> qualList = null;
		for(Object result : resultList) {
			Object[] results = (Object[])result;
			PropertyItem pe = (PropertyItem)results[0];
			PropertyTypeItem pt = (PropertyTypeItem)results[1];
			TProperty prop = DtsDataModelFactory.toProperty(pe, pt);
			qualList = qualMap.get(prop.getId());
			// A property with no entry in the map keeps whatever qualifier list toProperty gave
			// it.
			if(qualList != null) {
				prop.getQualifiers().addAll(qualList);
			}
			itemList.add(prop);
		}
		return itemList;
	}
	
	// The caller supplies empty entity instances of the right classes, and archEntity may be null.
	// This method fills them, persists them, saves the qualifiers under the new iid, and writes
	// the generated id, content id and revision back into prop.
	protected TProperty addPropertyRevision(PropertyItem entity, PropertyItem archEntity,
			TProperty prop, TContentRevision revision) {
		
		TModifiesItemType attachesTo = prop.getPropertyType().getAttachesTo();
		TQualifiesItemType qualifies = getQualifiesItemType(attachesTo);
		String propSeq = getPropertyIDKey(attachesTo);
		// The iid sequence is chosen by attaches-to. NAMESPACE, SUBSET and AUTHORITY share
		// CONTENT_PROP_SEQ, and VERSION and SUBSET_VERSION share VERSION_PROP_SEQ.
		long iid = generateContentIid(revision, propSeq, 1);
		entity.setIid(iid);
		entity.setContentId(revision.getContentId());
		entity.setTypeGid(DtsDaoUtil.findGid(prop.getPropertyType()));
		entity.setValue(prop.getValue());
		entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
		entity.setAction("S");
		entityManager.persist(entity);
		// The archive row copies its fields from the entity just filled, so it must be written
		// after the entity fields are set.
		addPropertyArchive(archEntity, entity, attachesTo, revision);
		// Qualifiers are saved only when the list is non-empty, and they are keyed by the new
		// property's iid.
		if (!prop.getQualifiers().isEmpty()) {
			saveQualifiers(qualifies, entity.getIid(), prop.getQualifiers(), revision);
		}
		entityManager.flush();
		prop.setNamespaceId(revision.getContentId());
		prop.setId(iid);
		prop.setRevisionIn(revision.getRevision());
		return prop;
	}

	// A null archive entity (the authority case) writes nothing. Otherwise the archive row mirrors
	// the live row, is left open with revisionOut set to EDITED_REVISION, and gets its own id from
	// a separate archive sequence.
	private void addPropertyArchive(PropertyItem archEntity, PropertyItem entity, 
			TModifiesItemType attachesTo, TContentRevision revision) {
		if (archEntity != null) {
			archEntity.setIid(entity.getIid());
			archEntity.setContentId(entity.getContentId());
			archEntity.setTypeGid(entity.getTypeGid());
			archEntity.setValue(entity.getValue());
			archEntity.setRevisionIn(entity.getRevisionIn());
			archEntity.setRevisionOut(DtsConstants.EDITED_REVISION);
			String propArchiveIIDKey = getPropertyArchiveIIDKey(attachesTo);
			long archiveIID = generateContentIid(revision, propArchiveIIDKey, 1);
			archEntity.setArchiveIid(archiveIID);
			entityManager.persist(archEntity);
		}
	}
	
	// Closes every archive row for this iid whose revisionOut is at or above
	// EDITED_REVISION_MINIMUM by setting revisionOut to the given time. A null class does nothing.
	private void retirePropertyArchive(Class propArchEntity, long iid, long time) {
		if (propArchEntity != null) {
			Query updateArchQ = entityManager.createQuery("update "
					+ propArchEntity.getSimpleName()
					+ " t set t.revisionOut = :time"
					+ " where t.iid = :iid"
					+ " and t.revisionOut >= :workTime")
					.setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
					.setParameter("time", new Timestamp(time))
					.setParameter("iid", iid);
				updateArchQ.executeUpdate();
		}
	}
	
	// Maps a property's attaches-to kind to the qualifier kind used when saving its qualifiers.
	private TQualifiesItemType getQualifiesItemType(TModifiesItemType attachesTo) {
		switch(attachesTo) {
		case CONCEPT:
			return TQualifiesItemType.CONCEPT_PROPERTY;
		case TERM:
			return TQualifiesItemType.TERM_PROPERTY;
		case NAMESPACE:
			return TQualifiesItemType.NAMESPACE_PROPERTY;
		case VERSION:
			return TQualifiesItemType.VERSION_PROPERTY;
		case SUBSET:
			return TQualifiesItemType.SUBSET_PROPERTY;
		case SUBSET_VERSION:
			return TQualifiesItemType.SUBSET_VERSION_PROPERTY;
		case AUTHORITY:
			return TQualifiesItemType.AUTHORITY_PROPERTY;
		default:
			throw new IllegalArgumentException("Unexpected Property Modifies Item Type:" + attachesTo);
		}
	}
	
	// Several kinds share one sequence key: namespace, subset and authority properties draw iids
	// from one sequence, and version and subset-version properties from another.
	private String getPropertyIDKey(TModifiesItemType attachesTo) {
		switch(attachesTo) {
		case CONCEPT:
			return DtsData.CON_PROP_SEQ;
		case TERM:
			return DtsData.TERM_PROP_SEQ;
		case NAMESPACE:
			return DtsData.CONTENT_PROP_SEQ;
		case VERSION:
			return DtsData.VERSION_PROP_SEQ;
		case SUBSET:
			return DtsData.CONTENT_PROP_SEQ;
		case SUBSET_VERSION:
			return DtsData.VERSION_PROP_SEQ;
		case AUTHORITY:
			return DtsData.CONTENT_PROP_SEQ;
		default:
			throw new IllegalArgumentException("Unexpected Property Modifies Item Type:" + attachesTo);
		}
	}
	
	// The archive iid keys are shared across kinds in the same pattern as the property sequence
	// keys.
	private String getPropertyArchiveIIDKey(TModifiesItemType attachesTo) {
		switch(attachesTo) {
		case CONCEPT:
			return DtsData.CON_PROP_ARCHIVE_IID;
		case TERM:
			return DtsData.TERM_PROP_ARCHIVE_IID;
		case NAMESPACE:
			return DtsData.CONTENT_PROP_ARCHIVE_IID;
		case VERSION:
			return DtsData.VERSION_PROP_ARCHIVE_IID;
		case SUBSET:
			return DtsData.CONTENT_PROP_ARCHIVE_IID;
		case SUBSET_VERSION:
			return DtsData.VERSION_PROP_ARCHIVE_IID;
		case AUTHORITY:
			return DtsData.CONTENT_PROP_ARCHIVE_IID;
		default:
			throw new IllegalArgumentException("Unexpected Property Modifies Item Type:" + attachesTo);
		}
	}

	private Class<? extends PropertyItem> getPropertyItemClass(TModifiesItemType attachesTo) {
		switch(attachesTo) {
		case CONCEPT:
			return ConceptPropertyEntity.class;
		case TERM:
			return TermPropertyEntity.class;
		case NAMESPACE:
			return NamespacePropertyEntity.class;
		case VERSION:
			return VersionPropertyEntity.class;
		case SUBSET:
			return SubsetPropertyEntity.class;
		case SUBSET_VERSION:
			return SubsetVerPropEntity.class;
		case AUTHORITY:
			return AuthorityPropertyEntity.class;
		default:
			throw new IllegalArgumentException("Unexpected Property Modifies Item Type:" + attachesTo);
		}
	}

	// A null return means the kind has no property archive. The retire and archive-add helpers
	// both skip null.
	private Class<? extends PropertyItem> getPropertyItemArchiveClass(TModifiesItemType attachesTo) {
		switch(attachesTo) {
		case CONCEPT:
			return ConceptPropertyArchEntity.class;
		case TERM:
			return TermPropertyArchEntity.class;
		case NAMESPACE:
			return NamespacePropertyArchEntity.class;
		case VERSION:
			return VersionPropertyArchEntity.class;
		case SUBSET:
			return SubsetPropertyArchEntity.class;
		case SUBSET_VERSION:
			return SubsetVerPropArchEntity.class;
		case AUTHORITY:
			return null;  //no authority property archive
		default:
			throw new IllegalArgumentException("Unexpected Property Modifies Item Type:" + attachesTo);
		}
	}

	// The entity argument only supplies the class to load. It is replaced by the row found under
	// the old property's id, and a missing row throws.
	protected TProperty updatePropertyRevision(TProperty oldProp, TProperty newProp, 
			TContentRevision revision, PropertyItem entity, PropertyItem archEntity) {
		TModifiesItemType attachesTo = oldProp.getPropertyType().getAttachesTo();
		TQualifiesItemType qualifies = getQualifiesItemType(attachesTo);
		
		TPropertyType newPropType = newProp.getPropertyType();
		// The new type is looked up in the revision's content kind using the new type's own
		// namespace id. A type that does not exist there rejects the update before any write.
		newPropType = findContentPropertyTypeById(newPropType.getId(), newPropType.getNamespaceId(), 
				revision.getContentType());
		if (newPropType == null) {
			throw new DTSServerValidationException("Property Type does not " +
					"exist for the new Property.");
		}
		
		String value = newProp.getValue();
		entity = (PropertyItem)entityManager.find(entity.getClass(), oldProp.getId());
		if (entity == null) {
			throw new DTSServerValidationException("Property does not exist.");
		}
		// The property is re-pointed at the new type's gid and gets the new value, the revision
		// time and action "S".
		entity.setTypeGid(DtsDaoUtil.toGid(newPropType.getNamespaceId(), newPropType.getId()));
		entity.setValue(value);
		entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
		entity.setAction("S");
		entityManager.merge(entity);
		
		// Unlike the add path, qualifiers are saved even when the new list is empty.
		saveQualifiers(qualifies, entity.getIid(), newProp.getQualifiers(), revision);
		// The existing open archive rows are closed before the new archive row is added, so the
		// update query runs while only the earlier rows exist for this iid.
		retirePropertyArchive(archEntity!=null?archEntity.getClass() : null, 
				entity.getIid(), revision.getRevision().getTimeInMillis());
		addPropertyArchive(archEntity, entity, attachesTo, revision);

		newProp.setNamespaceId(revision.getContentId());
		// The result keeps the old property's id.
		newProp.setId(oldProp.getId());
		newProp.setRevisionIn(revision.getRevision());
		entityManager.flush();
		return newProp;
	}

	/**
	 * Deletes a property from the database
	 * @param property to delete
	 * @return true if the property was successfully removed; false otherwise.
	 */
	protected boolean deletePropertyRevision(TProperty property,
			TContentRevision revision) {
		// Returns false without touching archives when no live row has this property's id in the
		// entity class for its attaches-to kind.
		TModifiesItemType attachesTo = property.getPropertyType().getAttachesTo();
		Class propertyArchEntity = getPropertyItemArchiveClass(attachesTo);
		long iid = property.getId();
		PropertyItem entity = (PropertyItem)entityManager.find(
				getPropertyItemClass(attachesTo), iid);
		if(entity == null) {
			return false;
		}
		// The property's open archive rows and then its qualifiers' open archive rows are closed
		// at the revision time before the live row is removed. Authority properties have neither
		// archive, so both steps are skipped.
		retirePropertyArchive(propertyArchEntity, entity.getIid(), 
				revision.getRevision().getTimeInMillis());
		Class qualArchEntity = getQualifierItemArchiveClass(attachesTo);
		if(qualArchEntity != null) {
			//retire qualifier Archives
			Query updateArchQ = entityManager.createQuery("update "
					+ qualArchEntity.getSimpleName()
					+ " t set t.revisionOut = :time"
					+ " where t.qualifiedItemIid = :propertyIid"
					+ " and t.revisionOut >= :workTime")
					.setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
					.setParameter("time", new Timestamp(revision.getRevision().getTimeInMillis()))
					.setParameter("propertyIid", entity.getIid());
				updateArchQ.executeUpdate();
		}
		entityManager.remove(entity);
		entityManager.flush();
		return true;
	}

	private Class<? extends PropertyTypeItem> getPropertyTypeItemClass(TModifiesItemType type) {
		switch(type) {
		case CONCEPT :
		case TERM :
		case NAMESPACE :
		case VERSION :
			return PropertyTypeEntity.class;
		case AUTHORITY :
			return AuthPropertyTypeEntity.class;
		case SUBSET :
		case SUBSET_VERSION :
			return SubsetPropertyTypeEntity.class;
		default:
			throw new IllegalArgumentException("Unexpected Qualifies Item Type: " + type);
		}
	}
	
	// A null return means the kind has no qualifier archive. deletePropertyRevision then skips
	// retiring qualifier archive rows.
	private Class<? extends QualifierItem> getQualifierItemArchiveClass(TModifiesItemType type) {
		switch(type) {
		case CONCEPT:
			return ConPropQualArchEntity.class;
		case TERM:
			return TermPropQualArchEntity.class;
		case NAMESPACE:
			return NamespacePropQualArchEntity.class;
		case VERSION:
			return VersionPropQualArchEntity.class;
		case SUBSET:
			return SubsetPropQualArchEntity.class;
		case SUBSET_VERSION:
			return SubsetVerPropQualArchEntity.class;
		case AUTHORITY:
			return null;  //no authority qualifier archive
		default:
			throw new IllegalArgumentException("Unexpected Modifies Item Type: " + type);
		}
	}
	
	private Class<? extends QualifierItem> getQualifierItemClass(TModifiesItemType type) {
		switch(type) {
		case CONCEPT:
			return ConPropQualifierEntity.class;
		case TERM:
			return TermPropQualifierEntity.class;
		case NAMESPACE:
			return NamespacePropQualifierEntity.class;
		case VERSION:
			return VersionPropQualifierEntity.class;
		case SUBSET:
			return SubsetPropQualifierEntity.class;
		case SUBSET_VERSION:
			return SubsetVerPropQualEntity.class;
		case AUTHORITY:
			return AuthPropQualifierEntity.class; 
		default:
			throw new IllegalArgumentException("Unexpected Modifies Item Type: " + type);
		}
	}
	
	protected void addPropertyToList(List<TProperty> props, TProperty property) {
		props.add(property);
	}

	// Removes only the first entry whose id and namespace id both equal the given property's.
	// Later matches stay, and no match leaves the list unchanged.
	protected void removePropertyFromList(List<TProperty> props, TProperty property) {
		for(int i = 0; i < props.size(); i++) {
			TProperty tProperty = props.get(i);
			if(tProperty.getId() == property.getId() && tProperty.getNamespaceId() == property.getNamespaceId()) {
				props.remove(i);
				break;
			}
		}
	}
}
