package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TSynonym;

import java.util.List;

/**
 * Each addConcept and updateConcept overload that takes a TConceptAttributeSetDescriptor returns
 * the concept in the same call. Per the docs, this saves a separate fetch. Update methods always
 * take the original and the updated object together. findConceptById and findConceptVersionById
 * are documented to return null when nothing matches, and the name and code lookups say "if any",
 * so callers must handle a missing result. The plural find methods take arrays of namespaces
 * alongside arrays of ids, names or codes. The synonym methods are documented to return true, so
 * their boolean cannot be relied on to signal failure. Deletes for concepts and associations
 * return a boolean. findConceptRevisions returns every revision when namespace and id are both at
 * or below zero. fetchConceptHistory starts from the given version and returns several concept
 * objects that still need to be reconciled. generateNextConceptId takes the namespace and a
 * length.
 */
public interface ConceptDao {

    /**
     * Add a new concept to VTS
     */
    public TOntylogConcept addConcept(TOntylogConcept concept);

    /**
     * Add a new concept to VTS
     * this version sends the desired TConceptAttributeSetDescriptor to the server
     * @return concept the returned concept
     */
    public TOntylogConcept addConcept(TOntylogConcept concept, TConceptAttributeSetDescriptor attributeSet);

    /**
     * Update an existing Concept
     * @param concept the original concept
     * @param update the updated concept
     * @return concept the returned concept
     */
    public TOntylogConcept updateConcept(TOntylogConcept concept, TOntylogConcept update);
    
    /**
     * Update an existing Concept
     * this version updates and gets in one roundtrip
     * 
     * @param concept the original concept
     * @param update the updated concept
     * @param attributeSet the desired TConceptAttributeSetDescriptor to return with the concept
     * @return concept the returned concept
     */
    public TOntylogConcept updateConcept(TOntylogConcept concept, TOntylogConcept update, TConceptAttributeSetDescriptor attributeSet);

    /**
     * delete the provided concept in VTS
     * @param concept the concept to delete
     * @return true if the concept is deleted, false otherwise
     */
    public boolean deleteConcept(TConcept concept);

    /**
     * generates the next concept id in the given namespace
     */
    public int generateNextConceptId(int namespace, int length);

    /**
     * Add a property to the provided concept
     * @param concept the concept to add the property to
     * @param property the property to add
     * @return property the created property
     *
     */
    public TProperty addProperty(TConcept concept, TProperty property);

    /**
     * Update a concept property
     * @param concept the concept whose property is being updated
     * @param original the original property
     * @param update the updated property
     * @return property the updated property
     */
    public TProperty updateProperty(TConcept concept, TProperty original, TProperty update);

    /**
     * Delete a concept property
     * @param concept the concept whose property is being deleted
     * @param property the property to delete
     * @return true if the property was deleted
     */
    public boolean deleteProperty(TConcept concept, TProperty property);

    /**
     * Returns the concept with the specified id or null
     * @param namespace the namespace which contains the concept
     * @param id the id of the concept to get
     * @param attributeSet the TConceptAttributeSetDescriptor toreturn
     * @return the concept
     */
    public TOntylogConcept findConceptById(int namespace, int id, TConceptAttributeSetDescriptor attributeSet);

    /**
     * Returns the concept (if any) with the specified name in the given namespace
     * @param name the name of the concept
     * @param namespace the namespace to look in
     * @param attributeSet the server-side TConceptAttributeSetDescriptor to return
     * @return the concept
     */
    public TOntylogConcept findConceptByName(String name, int namespace, TConceptAttributeSetDescriptor attributeSet);

    /**
     * Returns the concept with the specified code in the given namespace. In Ontyx,
     * the code is a property on the concept, but in a terminology server, this could
     * be considered the concept's unique alternate identifier (such as in the UML metadata).
     * @param code the code of the concept
     * @param namespace the namespace to look in
     * @param attributeSet the server-side TConceptAttributeSetDescriptor to return
     * @return the concept
     */
    public TOntylogConcept findConceptByCode(String code, int namespace, TConceptAttributeSetDescriptor attributeSet);

    /**
     * Gets a specific version of a concept with the specified id or null
     * @param namespace the namespace which contains the concept
     * @param id the id of the concept(s) to get
     * @param version the version of concept to get
     * @param attributeSet the TConceptAttributeSetDescriptor to return
     * @return concept the concept
     */
    public TOntylogConcept findConceptVersionById(int namespace, int id, long version, TConceptAttributeSetDescriptor attributeSet);

    /**
     * Gets the concepts with the specified ids from the specified namespaces
     * @param attributeSet the TConceptAttributeSetDescriptor to return
     * @return concepts
     */
    public List<TOntylogConcept> findConceptsById(int[] namespaces, int[] ids, TConceptAttributeSetDescriptor attributeSet);

    /**
     * Returns the concepts (if any) with the specified names in the given namespaces
     * @param names the names of the concepts
     * @param namespaces the namespaces to look in
     * @param attributeSet the server-side TConceptAttributeSetDescriptor to return
     * @return the concepts
     */
    public List<TOntylogConcept> findConceptsByName(String[] names, int[]namespaces, TConceptAttributeSetDescriptor attributeSet);

    /**
     * Returns the concepts (if any) with the specified codes in the given namespaces. In Ontyx,
     * the code is a property on the concept, but in a terminology server, this could
     * be considered the concept's unique alternate identifier (such as in the UML metadata).
     * @param codes the codes of the concepts
     * @param namespaces the namespaces to look in
     * @param attributeSet the server-side TConceptAttributeSetDescriptor to return
     * @return the concepts
     */
    public List<TOntylogConcept> findConceptsByCode(String[] codes, int[] namespaces, TConceptAttributeSetDescriptor attributeSet);

    /**
     * Add a synonym to the provided concept
     * @return true
     *
     */
    public boolean addSynonym(TSynonym synonym);

    /**
     * Update a synonym
     * @param original the original synonym
     * @param update the updated synonym
     * @return true
     */
    public boolean updateSynonym(TSynonym original, TSynonym update);

    /**
     * Delete a synonym
     * @param synonym the synonym to delete
     * @return true
     */
    public boolean deleteSynonym(TSynonym synonym);

    /**
     * Add an association to the provided concept
     */
    public TConceptAssociation addAssociation(TConceptAssociation association);

    /**
     * Update an association
     * @param original the original association
     * @param update the updated association
     * @return the updated association
     */
    public TConceptAssociation updateAssociation(TConceptAssociation original, TConceptAssociation update);

    /**
     * Delete an association
     * @param association the association to delete
     */
    public boolean deleteAssociation(TConceptAssociation association);

    /**
     * Find the TNamespaceRevision objects with the given version, updating the concept given by namespace and id (optional)
     * If namespace and id numberic and <= 0, then all will be returned.
     * 
     * @return a List of TNamespaceRevision objects
     */
    public List<TNamespaceRevision> findConceptRevisions(int namespace, int id, long version);

    /**
     * Fetch concept history of a concept that is given by namespace and id 
     * from the indicated version 
     * 
     * @param version to start
     * @return a List of concept objects with history that needs to be reconciled
     */
    public List<TOntylogConcept> fetchConceptHistory(int namespaceId, int conceptId, long version, TConceptAttributeSetDescriptor attributeSet);

}
