/*
 * Extends a term with the namespace it belongs to and a per-user write flag, so the term can be
 * edited or dragged along with its context. The copy constructor rebuilds a source term field by
 * field and then re-adds each association, inverse association and property that the source has
 * already fetched. isEditable first checks write access, then looks up a fixed yes/no rule for
 * each attribute type. The namespace must be set before isEditable or toString is called.
 */
package com.eltelor.beans.dts.dnd;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;

/** 
 * This class wraps a Term with Namespace.
 *<p> 
 */
  public class TermWithNamespace  extends Term 
  							implements DtsEditable {

  	private Namespace fNamespace;
    /**
     * Package-private write flag; it is combined with the namespace's own writability in
     * isEditable.
     */
    boolean fIsWriteableByCurrentUser;

	public TermWithNamespace(
		String name,
		int id,
		String code,
		int namespaceId,
		Namespace newNamespace,
		boolean newIsWriteableByCurrentUser) {
		super(name, id, code, namespaceId);
		setNamespace(newNamespace);
		setIsWriteableByCurrentUser(newIsWriteableByCurrentUser);
	}
		
	public TermWithNamespace(Term source, Namespace newNamespace, boolean newIsWriteableByCurrentUser) 
	{
		this(
			source.getName(), 
			source.getId(), 
			source.getCode(),
			source.getNamespaceId(),
			newNamespace, 
			newIsWriteableByCurrentUser);
		// The delegating constructor call must come first, so the remaining copied state is
		// applied afterwards through setters.
		setSnapshotDate(source.getSnapshotDate());
		setStatus(source.getStatus());
		setRevisionCreated(source.getRevisionCreated());
		setRevisionRetired(source.getRevisionRetired());
		// Only the associations already fetched on the source are copied; each array is iterated
		// directly, so an empty array copies nothing.
		TermAssociation[] associations = source.getFetchedTermAssociations();
		for (int i = 0; i < associations.length; i++) {
			addTermAssociation(associations[i]);
		}
		TermAssociation[] invAssociations = source.getFetchedInverseTermAssociations();
		for (int i = 0; i < invAssociations.length; i++) {
			addInverseTermAssociation(invAssociations[i]);
		}
	
		DTSProperty[] properties = source.getFetchedProperties();
		for (int i = 0; i < properties.length; i++) {
			addProperty(properties[i]);
		}
	}
	
	void setNamespace(Namespace focusNamespace) {
		fNamespace = focusNamespace;
	}
	public Namespace getNamespace() {
		return fNamespace;
	}
	public  boolean isWriteableByCurrentUser()  
		{ return fIsWriteableByCurrentUser; }
	public void setIsWriteableByCurrentUser(boolean writeable) 
		{ fIsWriteableByCurrentUser = writeable; }
		
	public boolean isEditable(DTSAttributeType attributeFlag) 
	{
		// Edits are refused only when both checks deny; a read-only namespace with the user flag
		// true still reaches the switch.
		if (!getNamespace().isWritable() 
			&& !isWriteableByCurrentUser()) 
		{ 
			return false; 
		}
		
		// Name, namespace, associations, qualifiers and properties are editable; id, code, status
		// and version are fixed.
		switch (attributeFlag)
		{
			case CONCEPT_NAME:
			{
				return true;
			}
			case CONCEPT_ID:
			{
				return false;
			}
			case CONCEPT_CODE:
			{
				return false;
			}
			case CONCEPT_STATUS:
			{
				return false;
			}
			case NAMESPACE_NAME:
			{
				return true;
			}
			case VERSION_NAME:
			{
				return false;
			}
			case TERM_ASSOCIATIONS:
			{
				return true;  
			}
			case ASSOCIATION_QUALIFIERS:
			{
				return true;  
			}
			case INVERSE_TERM_ASSOCIATIONS:
			{
				return true;
			}
			case TERM_PROPERTIES:
			{
				return true;
			}
			case PROPERTY_QUALIFIERS:
			{
				return true;
			}
		}
		// Reached for any attribute type with no case above.
		throw new IllegalArgumentException 
			("Attribute for flag " + attributeFlag + " not found.");

	}	
	/**
	 * Returns a String name for the instance
	 */
	public String toString() {
		// For a term named Aspirin in namespace Drugs this gives "Aspirin [ Drugs ]".
		return getName() + " [ " + fNamespace.getName() + " ]";
	}

}
