package com.eltelor.beans.dts.dnd;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Namespace;

/**
 * Concept wrapper that also carries the concept's namespace.
 */
public class DTSConceptWithNamespace extends DTSConcept implements DtsEditable {
    private Namespace fNamespace;

    /* true if the current user may edit this concept even when its namespace is not writable */
    boolean fIsWriteableByCurrentUser;


    /**
     * Create a new DTSConceptWithNamespace
     * @param name the name
     * @param id the id
     * @param code the code
     * @param namespaceId the namespace id
     * @param newNamespace the namespace object
     * @param newIsWriteableByCurrentUser if the current user may edit this concept
     */
    public DTSConceptWithNamespace(String name, int id, String code, int namespaceId, Namespace newNamespace,
            boolean newIsWriteableByCurrentUser) {
        super(name, id, code, namespaceId);
        setNamespace(newNamespace);
        setIsWriteableByCurrentUser(newIsWriteableByCurrentUser);
    }


    /**
     * Create a new DTSConceptWithNamespace
     * Takes over the source concept's fields and its fetched associations,
     * inverse associations, properties and synonyms.
     * @param source the source concept
     * @param newNamespace the namespace object
     * @param newIsWriteableByCurrentUser if the current user may edit this concept
     */
    public DTSConceptWithNamespace(DTSConcept source, Namespace newNamespace, boolean newIsWriteableByCurrentUser) {
        // Chains to the main constructor so the namespace and write flag are set before the rest
        // of the source's state is taken over.
        this(source.getName(), source.getId(), source.getCode(), source.getNamespaceId(), newNamespace,
        newIsWriteableByCurrentUser);
        setSnapshotDate(source.getSnapshotDate());
        setStatus(source.getStatus());
        setRevisionCreated(source.getRevisionCreated());
        setRevisionRetired(source.getRevisionRetired());
        // Only the associations, properties and synonyms already fetched on the source are carried
        // over; anything not fetched there is absent here too.
        ConceptAssociation[] associations = source.getFetchedConceptAssociations();
        for (int i = 0; i < associations.length; i++) {
            addConceptAssociation(associations[i]);
        }
        ConceptAssociation[] invAssociations = source.getFetchedInverseConceptAssociations();
        for (int i = 0; i < invAssociations.length; i++) {
            addInverseConceptAssociation(invAssociations[i]);
        }
        DTSProperty[] properties = source.getFetchedProperties();
        for (int i = 0; i < properties.length; i++) {
            addProperty(properties[i]);
        }
        Synonym[] synonyms = source.getFetchedSynonyms();
        for (int i = 0; i < synonyms.length; i++) {
            addSynonym(synonyms[i]);
        }
    }




    /**
     * Return if this attribute should be editable by the user
     * @param attributeFlag flag of attribute used in DTSAttributeListCellEditor 
     * @return true if editable
     */
    public boolean isEditable(DTSAttributeType attributeFlag) {
        // nothing is editable unless the namespace is writable or the user may write this concept
        if (!getNamespace().isWritable() && !isWriteableByCurrentUser()) {
            // This check runs before the switch, so when editing is not permitted every flag
            // returns false, including ones the switch would reject. The namespace must be
            // non-null here.
            return false;
        }

        // Every DTSAttributeType constant not listed below throws IllegalArgumentException, so
        // adding a constant needs a case here.
        switch (attributeFlag) {
            case CONCEPT_NAME: return true;
            case CONCEPT_ID: return false;
            case CONCEPT_CODE: return false;
            case CONCEPT_STATUS: return true;
            case NAMESPACE_NAME: return true;
            case VERSION_NAME: return false;
            case SYNONYMS: return true;
            case CONCEPT_ASSOCIATIONS: return true;
            case ASSOCIATION_QUALIFIERS: return true;
            case INVERSE_CONCEPT_ASSOCIATIONS: return true;
            case CONCEPT_PROPERTIES: return true;
            case PROPERTY_QUALIFIERS: return true;
            case SUBSET_NAME: return false;
            default:
                throw new IllegalArgumentException("Attribute for flag " + attributeFlag + " not found.");
        }
    }


    /**
     * Set the Namespace
     * @param focusNamespace the Namespace
     */
    void setNamespace(Namespace focusNamespace) {
        // Package-private: outside this package the namespace is set only through the
        // constructors.
        fNamespace = focusNamespace;
    }


    /**
     * The Namespace associated with this concept
     * @return the Namespace
     */
    public Namespace getNamespace() {
        return fNamespace;
    }


    /**
     * Whether the concept is writeable even if its namespace is read-only
     * @return if concept is writeable
     */
    public boolean isWriteableByCurrentUser() {
        return fIsWriteableByCurrentUser;
    }


    /**
     * Set flag if concept is writeable even if its namespace is read-only
     * @param writeable if concept is writeable
     */
    public void setIsWriteableByCurrentUser(boolean writeable) {
        fIsWriteableByCurrentUser = writeable;
    }


    /**
     * To String is the name plus namespace
     * @return String to display
     */
    public String toString() {
        // Example: name "Heart" in namespace "Anatomy" gives "Heart [ Anatomy ]". Needs a non-null
        // namespace.
        return getName() + " [ " + fNamespace.getName() + " ]";
    }
}
