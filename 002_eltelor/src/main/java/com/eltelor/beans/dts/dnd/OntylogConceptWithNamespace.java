package com.eltelor.beans.dts.dnd;

import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;

/**
 * An <code>OntylogConceptWithNamespace</code> is a concept with associated namespace.
 * It is used in elements that are specially built to support
 * drag and drop.  Normally
 * you should use a simple <code>OntylogConcept</code> unless you need to know
 * about namespace associated with this concept.
 */

public class OntylogConceptWithNamespace extends OntylogConcept implements DtsEditable {

    //------------------------------------------------------------------------
    //      member data
    //------------------------------------------------------------------------
    private Namespace               fNamespace;
    /**
     * These flags have package access and public setters, so they can change after construction.
     * isEditable reads them again on every call.
     */
    boolean                         fIsWriteableByCurrentUser;
    boolean                         fDefinedView;

    //------------------------------------------------------------------------
    //      methods
    //------------------------------------------------------------------------

    /**
     * Construct an <code>OntylogConceptWithNamespace</code>, including all fetched attributes.
     * @param concept a concept whose name, ID, code, namespace ID and fetched attributes will be copied
     * @param namespace the namespace to be associated with this concept
     * @param writeableByCurrentUser  whether this concept is writable by the current user
     * @param definedView True if this concept belongs to a defined view.
     */
    public OntylogConceptWithNamespace(OntylogConcept concept, Namespace namespace, boolean writeableByCurrentUser, boolean definedView) {
        // Only name, ID, code and namespace ID go through the superclass constructor. Each fetched
        // attribute below is copied one by one, so an attribute the source never fetched is absent
        // here too.
        super(concept.getName(), concept.getId(), concept.getCode(), concept.getNamespaceId());

        // copy fetched properties
        DTSProperty[] properties = concept.getFetchedProperties();
        // Each fetched array is dereferenced directly, so a null from a getter throws
        // NullPointerException. An empty array copies nothing.
        for (int i = 0; i < properties.length; i++) {
            addProperty(properties[i]);
        }

        // copy fetched synonyms
        Synonym[] synonyms = concept.getFetchedSynonyms();
        for (int i = 0; i < synonyms.length; i++) {
            addSynonym(synonyms[i]);
        }

        // copy fetched concept associations
        ConceptAssociation[] conceptAssociations = concept.getFetchedConceptAssociations();
        for (int i = 0; i < conceptAssociations.length; i++) {
            addConceptAssociation(conceptAssociations[i]);
        }

        // copy fetched inverse concept associations
        ConceptAssociation[] invConceptAssociations = concept.getFetchedInverseConceptAssociations();
        for (int i = 0; i < invConceptAssociations.length; i++) {
            addInverseConceptAssociation(invConceptAssociations[i]);
        }

        // copy fetched superconcepts
        OntylogConcept[] superconcepts = concept.getFetchedSuperconcepts();
        // Superconcepts and subconcepts are passed through the setters as whole arrays, unlike the
        // other lists, which are added one element at a time.
        setFetchedSuperconcepts(superconcepts);

        // copy fetched subconcepts
        OntylogConcept[] subconcepts = concept.getFetchedSubconcepts();
        setFetchedSubconcepts(subconcepts);

        // copy fetched roles
        DTSRole[] roles = concept.getFetchedRoles();
        for (int i = 0; i < roles.length; i++) {
            addRole(roles[i]);
        }

        // copy fetched inverse roles
        DTSRole[] invRoles = concept.getFetchedInverseRoles();
        for (int i = 0; i < invRoles.length; i++) {
            addInverseRole(invRoles[i]);
        }

        // copy primitive flag
        setFetchedPrimitive(concept.getFetchedPrimitive());

        // copy kind
        setFetchedKind(concept.getFetchedKind());

        // copy fetched defining concepts
        OntylogConcept[] definingConcepts = concept.getFetchedDefiningConcepts();
        for (int i = 0; i < definingConcepts.length; i++) {
            addDefiningConcept(definingConcepts[i]);
        }

        // copy fetched defining roles
        DTSRole[] defrole = concept.getFetchedDefiningRoles();
        for (int i = 0; i < defrole.length; i++) {
            addDefiningRole(defrole[i]);
        }


        // set the namespace and whether this concept is writeable by the current user
        setNamespace(namespace);
        setIsWriteableByCurrentUser(writeableByCurrentUser);
        // Set defined view flag
        setDefinedView(definedView);
    }

    //------------------------------------------------------------------------
    //      DtsEditable methods
    //------------------------------------------------------------------------

    /**
     * Tests whether the concept instance attribute given by <code>flag</code> is
     * editable.
     * @param flag an attribute flag
     * @return true if the attribute is editable, false otherwise
     */
    public boolean isEditable(int flag) {
        // The namespace is dereferenced before the flag is checked, so a null namespace throws
        // NullPointerException for every flag.
        Namespace namespace = getNamespace();
        // Nothing is editable unless the namespace is writable or the
        // current user may write this concept.
        if (!namespace.isWritable() && 
            !isWriteableByCurrentUser())
            return false;

        // The flag is validated only after the write check passes. For a concept that is neither
        // in a writable namespace nor writable by the user, any flag returns false, including an
        // unknown one. Once past the check, flags 0 to 23 have fixed answers and any other value
        // throws.
        switch (flag) {
            case 0:           return true;
            case 1:           return false;
            case 2:           return false;
            case 3:           return true;
            case 4:           return false;
            case 5:           return false;
            case 6:           return false;
            case 7:           return false;
            case 8:           return false;
            case 9:           return false;
            case 10:          return true;
            case 11:          return true;
            case 12:          return true;
            case 13:          return true;
            case 14:          return true;
            case 15:          return true;
            case 16:          return true;

            // These four flags are editable only when the namespace type equals ONTYLOG_EXTENSION.
            case 17:
            case 18:
            case 20:
            case 21:
            	if (namespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION))
            		return true;
            	return false;
            case 19:          return false;

            // Flag 22 needs an ONTYLOG_EXTENSION namespace and also requires the concept to belong
            // to a defined view.
            case 22:
            	if (namespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION) && 
            		isDefinedView())
            		return true;
            	return false;

            case 23:
                return false;
            default: throw new IllegalArgumentException("Attribute for flag " + flag + " not found.");
        }
    }

    /**
     * Sets the namespace.
     */
    void setNamespace(Namespace namespace) {
        fNamespace = namespace;
    }

    /**
     * Returns the namespace.
     * @return the namespace
     */
    public Namespace getNamespace() {
        return fNamespace;
    }

    /**
     * Whether this concept is writable by the current user.
     */
    public boolean isWriteableByCurrentUser() {
        return fIsWriteableByCurrentUser;
    }

    /**
     * Sets whether this concept is writable by the current user.
     */
    public void setIsWriteableByCurrentUser(boolean isWriteable) {
        fIsWriteableByCurrentUser = isWriteable;
    }

    /**
     * Whether this concept belongs to a defined view.
     */
    public boolean isDefinedView() {
        return fDefinedView;
    }

    /**
     * Set the flag indicating that this concept belongs to a defined view.
     */
    public void setDefinedView(boolean isDefView) {
        fDefinedView = isDefView;
    }

    //------------------------------------------------------------------------
    //      other public methods
    //------------------------------------------------------------------------

    /**
     * Returns a readable string version of this concept.
     * @return string version of this object
     */
    public String toString() {
        // Requires a non-null namespace. A concept named "Heart" in namespace "Local" gives "Heart
        // [ Local ]".
        return getName() + " [ " + fNamespace.getName() + " ]";
    }

}
