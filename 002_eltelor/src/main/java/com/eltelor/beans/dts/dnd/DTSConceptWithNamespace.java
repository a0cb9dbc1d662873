/*
 * Extends a DTSConcept with the Namespace it belongs to and a flag saying whether the current user
 * may write it, and answers edit questions for each attribute. The copying constructor builds the
 * base concept field by field, then replays the source's fetched associations, inverse
 * associations, properties and synonyms through the inherited add methods. isEditable and toString
 * both dereference the stored namespace, so it must be non-null before either is called.
 */
package com.eltelor.beans.dts.dnd;

import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Namespace;

public class DTSConceptWithNamespace extends DTSConcept implements DtsEditable {

    private Namespace fNamespace;
    /**
     * Package-private, unlike fNamespace, so classes in this package can read or set it directly
     * as well as through the accessors.
     */
    boolean fIsWriteableByCurrentUser;

    public DTSConceptWithNamespace(
            String       name,
            int          id,
            String       code,
            int          namespaceId,
            Namespace    namespace,
            boolean      writeableByCurrentUser)
    {
        super(name, id, code, namespaceId);
        setNamespace(namespace);
        setIsWriteableByCurrentUser(writeableByCurrentUser);
    }

    public DTSConceptWithNamespace(
            DTSConcept  concept,
            Namespace    namespace,
            boolean      writeableByCurrentUser)
    {
        // Delegating copies only name, id, code and namespace id; the four loops below copy the
        // attached data.
        this(concept.getName(), 
             concept.getId(), 
             concept.getCode(), 
             concept.getNamespaceId(), 
             namespace,
             writeableByCurrentUser);

        // Each loop reads length on the returned array, so these getters must return an array,
        // possibly empty, and not null.
        ConceptAssociation[] conceptAssociations = concept.getFetchedConceptAssociations();
        for (int i = 0; i < conceptAssociations.length; i++)
            addConceptAssociation(conceptAssociations[i]);

        ConceptAssociation[] inverseConceptAssociations = concept.getFetchedInverseConceptAssociations();
        for (int i = 0; i < inverseConceptAssociations.length; i++)
            addInverseConceptAssociation(inverseConceptAssociations[i]);

        DTSProperty[] properties = concept.getFetchedProperties();
        for (int i = 0; i < properties.length; i++)
            addProperty(properties[i]);

        Synonym[] synonyms = concept.getFetchedSynonyms();
        for (int i = 0; i < synonyms.length; i++)
            addSynonym(synonyms[i]);
    }

    public boolean isEditable(int attribute) {
        // Either source is enough: a read-only namespace with the user flag set still gives true
        // here, and CONCEPT_NAME then answers true.
        boolean       writeable = getNamespace().isWritable() || isWriteableByCurrentUser();

        // When not writable, every code answers false, including codes with no case below, so this
        // path never throws.
        if (!writeable)
          return writeable;

        switch (attribute) {
            case ConceptAttributeType.CONCEPT_NAME:
                return true; //editable
            case ConceptAttributeType.CONCEPT_ID:
                return false;
            case ConceptAttributeType.CONCEPT_CODE:
                return false;
            case ConceptAttributeType.NAMESPACE_NAME:
                return true; //editable
            case ConceptAttributeType.NAMESPACE_ATTRIBUTES:
                return false; //not editable
            case ConceptAttributeType.SYNONYMS:
                return true;
            case ConceptAttributeType.PREFERRED_TERM:
                return true;
            case ConceptAttributeType.ASSOCIATIONS:
                return true;
            case ConceptAttributeType.ASSOCIATION_QUALIFIERS:
                return true;
            case ConceptAttributeType.INVERSE_ASSOCIATIONS:
                return true;
            case ConceptAttributeType.PROPERTIES:
                return true;
            case ConceptAttributeType.PROPERTY_QUALIFIERS:
                return true;
            case  ConceptAttributeType.SUBSET:
                return false;
            default:
                // Reached on a writable concept for codes with no case, for example ROLES (5) or
                // SUPER_CONCEPTS (8), and for any int outside 0 to 23.
                throw new IllegalArgumentException ("Attribute for flag " + attribute + " not found.");
        }
    }

    void  setNamespace(Namespace ns)
    {
        fNamespace = ns;
    }

    public Namespace getNamespace() {
        return fNamespace;
    }
    
    public boolean isWriteableByCurrentUser()
    {
    	return fIsWriteableByCurrentUser;
    }
    
    public void setIsWriteableByCurrentUser(boolean isWriteableByCurrentUser)
    {
    	fIsWriteableByCurrentUser = isWriteableByCurrentUser;
    }
    

    /**
     * String rep. of a DtsConceptWithNamespace
     */
    public String toString() {
        // Example: name "Aspirin" in namespace "Drugs" gives "Aspirin [ Drugs ]".
        return getName() + " [ " + fNamespace.getName() + " ]";
    }
}
