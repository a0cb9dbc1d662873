/*
 * Declares the data-access operations for namespaces and the items kept per namespace, in addition
 * to those inherited from ContentDao. The items are versions, root concepts, validators, property
 * types, qualifier types and association types. Items are looked up by name, code or int id, and
 * most per-namespace lookups take the owning namespace id as a scope. Each update method takes the
 * current object and then its replacement as its last argument. Operations that name no namespace,
 * such as getAllAssociationTypes, take no scope argument.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.types.TValidator;

import java.util.List;

public interface NamespaceDao extends ContentDao {

   /**
    * Takes a single permission value per call, so checking several permissions needs one call
    * each.
    */
   boolean hasNamespacePermission(int namespaceId, TNamespacePermission permission);

     // Namespace-related
    List<TNamespace> getNamespaces();


    /**
     * Takes a String pattern, while getNamespaces takes no argument at all; this interface does
     * not fix the pattern syntax.
     */
    List<TNamespace> findNamespaces(String namespacePattern);

    List<TNamespace> getExtendingNamespaces(int parentNamespaceId);

    /**
     * One of three single-namespace lookups, by code, name or id. All three take a
     * TContentAttributeSetDescriptor alongside the key.
     */
    TNamespace findNamespaceByCode(String code, TContentAttributeSetDescriptor ad);

    TNamespace findNamespaceByName(String name, TContentAttributeSetDescriptor ad);

    TNamespace findNamespaceById(int id, TContentAttributeSetDescriptor ad);

    TNamespace addNamespace(TNamespace namespace);

    /**
     * Returns a boolean, while updateVersion below returns a TContentVersion, so no updated
     * namespace object comes back from this call.
     */
    boolean updateNamespace(TNamespace namespace, TNamespace updated);

    boolean deleteNamespaceByName(String name);

    boolean deleteNamespaceByCode(String code);

    /**
     * The three namespace deletes differ only in the key they take, and each reports a boolean.
     */
    boolean deleteNamespaceById(int id);

    // Namespace version related
    List<TContentVersion> getVersions(int relatedId);

    /**
     * The only version lookup that takes no relatedId; the version id alone is the key.
     */
    TContentVersion getVersion(int versionId);

    /**
     * Picks a version by a long point in time plus the owning id, not by name or version id.
     */
    TContentVersion getVersionByTime(int relatedId, long time);

    /**
     * These two lookups take the broader TAttributeSetDescriptor type, not the
     * TContentAttributeSetDescriptor that the namespace lookups use.
     */
    TContentVersion fetchVersionByName(String name, int relatedId, TAttributeSetDescriptor ad);

    TContentVersion fetchVersionById(int id, int relatedId, TAttributeSetDescriptor ad);

    TContentVersion addVersion(TContentVersion version);

    TContentVersion updateVersion(TContentVersion version, TContentVersion updated);

    /**
     * Version deletes need both the version key and the owning relatedId.
     */
    boolean deleteVersionById(int id, int relatedId);

    boolean deleteVersionByName(String name, int relatedId);


    // Root Concepts
    void addRootConcept(TAssociationType associationType, TConcept concept);

    /**
     * Returns a boolean, whereas addRootConcept returns nothing. Both pair an association type
     * with a concept.
     */
    boolean deleteRootConcept(TAssociationType associationType, TConcept concept);

    // Property Related
    List<TValidator> getAllValidators(int namespaceId);

    /**
     * Validator lookups take the key first and the namespace id second.
     */
    TValidator findValidatorById(int id,int namespaceId);

    TValidator findValidatorByName(String name,int namespaceId);

    TPropertyType findPropertyTypeById(int id, int namespaceId);

    TPropertyType findPropertyTypeByName(String name, int namespaceId);

    List<TPropertyType> getNamespacePropertyTypes(int namespaceId);

    List<TPropertyType> getAllPropertyTypesOfNamespace(int namespaceId);

    List<TPropertyType> getConceptPropertyTypes(int namespaceId);

    List<TPropertyType> getTermPropertyTypes(int namespaceId);

    /**
     * Namespace property edits take the TNamespace object itself, not the int namespace id that
     * the property type lookups take.
     */
    TProperty addProperty(TNamespace namespace, TProperty property);

    TProperty updateProperty(TNamespace namespace, TProperty property, TProperty updated);

    boolean deleteProperty(TNamespace namespace, TProperty property);

    List<TPropertyType> getVersionPropertyTypes(int namespaceId);

    /**
     * Version property edits take the TContentVersion that owns the property.
     */
    TProperty addVersionProperty(TContentVersion version, TProperty property);

    TProperty updateVersionProperty(TContentVersion version, TProperty property, TProperty updated);

    boolean deleteVersionProperty(TContentVersion version, TProperty property);

    // Qualifier Type related (including get... methods for set-based actions)
    TQualifierType findQualifierTypeByName(String name, int namespaceId);

    TQualifierType findQualifierTypeById(int id, int namespaceId);

    List<TQualifierType> getAllNamespaceQualifierTypes(int namespaceId);

    /**
     * Filters the namespace's qualifier types by a TQualifiesItemType value, whereas
     * getAllNamespaceQualifierTypes takes only the namespace id.
     */
    List<TQualifierType> fetchNamespaceQualifierTypes(TQualifiesItemType qualifiesItemType, int namespaceId);

    List<TQualifierType> getNamespacePropertyQualifierTypes(int namespaceId);

    List<TQualifierType> getVersionPropertyQualifierTypes(int namespaceId);

    // Association-Related

    // Get all association types
    List<TAssociationType> getAllAssociationTypes();

    // Get own association types for namespace
    List<TAssociationType> getAssociationTypes(int namespaceId);

    TAssociationType findAssociationTypeById(int id, int namespaceId);

    TAssociationType findAssociationTypeByName(String name, int namespaceId);

    boolean isAssociationTypeUsed(TAssociationType associationType);

    /**
     * Each getAll method takes no namespace id, and its per-namespace counterpart takes one.
     */
    List<TAssociationType> getAllConceptAssociationTypes();

    List<TAssociationType> getConceptAssociationTypes(int namespaceId);

    List<TAssociationType> getAllTermAssociationTypes();

    List<TAssociationType> getTermAssociationTypes(int namespaceId);

    TAssociationType addAssociationType(TAssociationType associationType);

    /**
     * Returns the resulting TAssociationType, not a boolean as updateNamespace does.
     */
    TAssociationType updateAssociationType(TAssociationType associationType, TAssociationType updated);

    boolean deleteAssociationType(TAssociationType associationType);

    List<TAssociationType> getAllSynonymTypes();

    List<TAssociationType> getSynonymTypes(int namespaceId);

    // Get lists of type usage
    List<TQualifierType> getConceptPropertyQualifierTypes(int namespaceId);

    List<TQualifierType> getConceptAssociationQualifierTypes(int namespaceId);

    List<TQualifierType> getTermPropertyQualifierTypes(int namespaceId);

    List<TQualifierType> getTermAssociationQualifierTypes(int namespaceId);

}
