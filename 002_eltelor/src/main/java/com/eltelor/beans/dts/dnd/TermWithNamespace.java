package com.eltelor.beans.dts.dnd;

import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;

/**
 * A term paired with its namespace and a per-user write flag, for drag and drop and for the
 * editability checks in isEditable.
 */
public class TermWithNamespace extends Term implements DtsEditable {

    //------------------------------------------------------------------------
    //      Member data
    //------------------------------------------------------------------------

    private Namespace  fNamespace;
    boolean            fIsWriteableByCurrentUser;

    //------------------------------------------------------------------------
    //      Constructors
    //------------------------------------------------------------------------

    public TermWithNamespace(String name, int id, String code, int namespaceID,
                             Namespace namespace, boolean isWriteableByCurrentUser) {
        super(name, id, code, namespaceID);
        setNamespace(namespace);
        setIsWriteableByCurrentUser(isWriteableByCurrentUser);
    }

    /**
     * Identity fields go through the other constructor. After that, only term associations,
     * inverse term associations and properties are copied from the source term.
     */
    public TermWithNamespace(Term term, Namespace namespace, boolean isWriteableByCurrentUser) {
        this(term.getName(), term.getId(), term.getCode(), term.getNamespaceId(), 
                namespace, isWriteableByCurrentUser);
        TermAssociation[] termAssociations = term.getFetchedTermAssociations();
        // A null array from any of these getters throws NullPointerException. An empty array
        // copies nothing.
        for (int i = 0; i < termAssociations.length; i++)
            addTermAssociation(termAssociations[i]);

        TermAssociation[] invTermAssociations = term.getFetchedInverseTermAssociations();
        for (int i = 0; i < invTermAssociations.length; i++)
            addInverseTermAssociation(invTermAssociations[i]);

        DTSProperty[] properties = term.getFetchedProperties();
        for (int i = 0; i < properties.length; i++)
           addProperty(properties[i]);
    }

    /**
     * Set the namespace of this term.
     * @param namespace the new namespace
    */
    void setNamespace(Namespace namespace) {
        fNamespace = namespace;
    }

    /**
     * Get the namespace of this term.
     * @return a namespace
     */
    public Namespace getNamespace() {
        return fNamespace;
    }

    /**
     * Whether this term is writable by the current user.
     */
    public boolean isWriteableByCurrentUser() {
        return fIsWriteableByCurrentUser;
    }

    /**
     * Sets whether this term is writable by the current user.
     */
    public void setIsWriteableByCurrentUser(boolean isWriteable) {
        fIsWriteableByCurrentUser = isWriteable;
    }

    //------------------------------------------------------------------------
    //      DtsEditable methods
    //------------------------------------------------------------------------

    /**
     * Tests whether the term instance attribute given by <code>flag</code> is
     * editable.
     * @param flag an attribute flag
     * @return true if the attribute is editable, false otherwise
     */
    public boolean isEditable(int flag) {
        // Nothing is editable unless the namespace is writable or the
        // current user may write this term.
        if (!getNamespace().isWritable() && !isWriteableByCurrentUser())
            return false;

        // The accepted flags are narrower than for concepts: 5 to 11 and anything above 16 throw.
        // The throw only happens once the write check has passed; otherwise every flag returns
        // false.
        switch (flag) {
            case 0:                  return true;
            case 1:                  return false;
            case 2:                  return false;
            case 3:                  return true;
            case 4:                  return false;
            case 12:                 return true;
            case 13:                 return true;
            case 14:                 return true;
            case 15:                 return true;
            case 16:                 return true;
            default: throw new IllegalArgumentException("Attribute for flag " + flag + " not found.");
        }
    }

   /**
    * Returns the term as a string.
    * @return a string.
    */
    public String toString() {
        // Requires a non-null namespace. A term "Fever" in namespace "Local" gives "Fever [ Local
        // ]".
        return getName() + " [ " + fNamespace.getName() + " ]";
    }
}
