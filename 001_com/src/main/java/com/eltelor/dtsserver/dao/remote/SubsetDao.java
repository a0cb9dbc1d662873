/*
 * Declares subset data-access operations in addition to those inherited from ContentDao. They
 * cover listing and lookup, member concepts and previews, permissions, the subset expression,
 * building and export, and the subset's own property types, versions, version properties and
 * qualifier types. Subsets are mostly addressed by an int id. An expression is saved either as an
 * XML string or as a TSubsetExpression. getSubsetExpressionForXml takes an XML string and returns
 * a TSubsetExpression, and getSubsetExpressionXml returns a subset's XML string. Building is
 * offered both as a call returning a boolean and as an async call returning nothing, and isBuilt
 * reports the state.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptWithProperties;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TDataTypeFilter;
import com.eltelor.dtsserver.types.TPreviewOptions;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.eltelor.dtsserver.types.TSubsetPermission;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface SubsetDao extends ContentDao {

     List<TSubset> findAllSubsets(TSubsetAttributeSetDescriptor ad);

     /**
      * Takes a boxed Integer namespaceId, unlike most methods here, so a caller may pass null.
      */
     List<TSubset> findSubsetList(Integer namespaceId);

     /**
      * This form and the next one return subsets with counts; this one is keyed by subset name,
      * the next by namespace id.
      */
     List<TSubset> findSubsetListWithCountsForSubsetName(String subsetName);

     List<TSubset> findSubsetListWithCounts(Integer namespaceId);

     List<TSubset> findSubset(TDataTypeFilter dataTypeFilter, TSubsetAttributeSetDescriptor ad);


     List<TSubset> fetchConceptSubsets(int namespaceId, int conceptId);

     List<TSubset> fetchWritableSubsetsForUser();

     /**
      * Takes boxed Integer and Long ids plus an exactMatch flag.
      */
     List<TSubset> findSubsetsThatUseGivenNamespaceAndVersion(Integer namespaceId,Long versionId,boolean exactMatch);

    /**
     * Preview comes in two forms: one from a TPreviewOptions object, the other from a subset name.
     */
    List<TConcept> fetchSubsetPreview(TPreviewOptions previewOptions);
    List<TConcept> fetchSubsetPreview(String subsetName);

    /**
     * The timestamp here is a Calendar, while fetchSubsetConceptsUsingNativeQuery below takes a
     * java.util.Date.
     */
    List<TConcept> fetchSubsetConcepts(int namespaceId, Calendar timestamp, TConceptAttributeSetDescriptor conceptAttributeSetDescriptor);

    /**
     * Takes a namespace id, a version id, a concept id and a Calendar timestamp to pick a single
     * concept.
     */
    TConcept fetchSubsetConceptForNamespaceIdAndConceptId(int namespaceId, int versionId,
                                                          int conceptId, Calendar timestamp, TConceptAttributeSetDescriptor conceptAttributeSetDescriptor);

    /**
     * Takes arrays of namespace ids and version ids plus a property name. Each row comes back as a
     * Map of String to String rather than as a typed object.
     */
    List<Map<String,String>> fetchSubsetConceptsForPropertyThatHaveAtLeastOneChildUsingNativeQuery(
            int[] namespaceIds, int[] versionIds, String propertyName);

    List<TConceptWithProperties> fetchSubsetConceptsUsingNativeQuery(int namespaceId, Date timestamp,
                                                        TConceptAttributeSetDescriptor conceptAttributeSetDescriptor);


    /**
     * Returns an int count for a whole TSubset object, not for an id.
     */
    int fetchSubsetConceptCount(TSubset subset);

    TSubset findSubsetById(int id, TSubsetAttributeSetDescriptor ad);
 TSubset findSubsetByName(String subsetName, TSubsetAttributeSetDescriptor ad);



    /**
     * Takes one permission value per call for a given subset id.
     */
    boolean hasSubsetPermission(int subsetId,TSubsetPermission subsetPermission);

    void saveSubsetExpression(int subsetId, String xml);

    /**
     * Overload of the method above that takes a TSubsetExpression in place of an XML string.
     */
    void saveSubsetExpression(int subsetId, TSubsetExpression subsetExpression);

    TSubset addSubset(TSubset subset);

    /**
     * Blocking build, returning a boolean; buildSubsetAsync below returns nothing, and isBuilt
     * reports the built state.
     */
    boolean buildSubset(int subsetId);

    void buildSubsetAsync(int subsetId);

    TSubset updateSubset(TSubset subset,TSubset updated);

    /**
     * Takes the export format as an int and the timestamp as a long.
     */
    boolean exportSubset(int subsetId,int format,long timestamp);

    boolean deleteSubset(int id);


    /**
     * Returns the subset's namespaces as a List of Integer ids.
     */
    List<Integer> fetchSubsetNamespaces(int subsetId);

    List<TPropertyType> getSubsetPropertyTypes(int subsetId);

    List<TPropertyType> getSubsetVersionPropertyTypes(int subsetId);

    /**
     * Subset property type lookups take the key first and the subsetId second.
     */
    TPropertyType findSubsetPropertyTypeById(int id,int subsetId);

    TPropertyType findSubsetPropertyTypeByName(String name,int subsetId);

    TProperty addSubsetProperty(TSubset subset, TProperty property);

    TProperty updateSubsetProperty(TSubset subset, TProperty property, TProperty updated);

    boolean deleteSubsetProperty(TSubset subset, TProperty property);


    /**
     * Subset version methods use relatedId for the owning subset id.
     */
    List<TContentVersion> getSubsetVersions(int relatedId);

    TContentVersion getSubsetVersion(int versionId);

    TContentVersion getSubsetVersionByTime(int relatedId, long time);

    TContentVersion findSubsetVersionByName(String name, int relatedId, TAttributeSetDescriptor ad);

    TContentVersion findSubsetVersionById(int id, int relatedId, TAttributeSetDescriptor ad);

    TContentVersion addSubsetVersion(TContentVersion version);

    TContentVersion updateSubsetVersion(TContentVersion version, TContentVersion updated);

    /**
     * Version property edits take the owning TContentVersion, and deleteSubsetVersionProperty
     * returns a boolean.
     */
    TProperty addSubsetVersionProperty(TContentVersion version, TProperty property);

    TProperty updateSubsetVersionProperty(TContentVersion version, TProperty property, TProperty updated);

    /**
     * Version deletes need both the version key and the owning relatedId.
     */
    boolean deleteSubsetVersionById(int id,int relatedId);

    boolean deleteSubsetVersionByName(String name,int relatedId);

    boolean deleteSubsetVersionProperty(TContentVersion version, TProperty property);


    // Some related set-type functions for qualifier type
    List<TQualifierType> fetchSubsetQualifierTypes(TQualifiesItemType qualifiesItemType, int subsetId);

    List<TQualifierType> getAllSubsetQualifierTypes(int subsetId);

 List<TQualifierType> getSubsetPropertyQualifierTypes(int subsetId);
    List<TQualifierType> getSubsetVersionPropertyQualifierTypes(int subsetId);

    /**
     * Takes subsetId first and the qualifier type id second, the reverse of
     * findSubsetPropertyTypeById(id, subsetId). Swapped int arguments still compile.
     */
    TQualifierType findSubsetQualifierTypeById(int subsetId, int qualifierTypeId);

    TQualifierType findSubsetQualifierTypeByName(String name, int subsetId);
    TSubsetExpression getSubsetExpressionForXml(String xml);
    String getSubsetExpressionXml(int subsetId);
     /**
      * Returns a boxed Boolean rather than a primitive boolean.
      */
     Boolean isBuilt(int subsetId);

}
