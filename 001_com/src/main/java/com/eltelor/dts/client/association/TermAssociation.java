package com.eltelor.dts.client.association;

import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;

import java.util.Date;

/**
 * Represents a directional association between two
 * terms of a single namespace.
 * 
 */
public class TermAssociation extends QualifiedAssociation {
	
	/**
	 * (Non-Normative) Creates an empty TermAssociation object.
    */
   public TermAssociation(){
     // Both terms and the association type start unset, so the term getters return null until the
     // setters are called.
     super();
   }

   /**
    * (Non-Normative) Create TermAssociation with the specified parameters.
	 * 
	 * @param namespaceId   the identifier of the namespace that contains the association.
	 * @param id            the identifier of the association.
	 * @param revisionCreated
	 *            the creation date of this association.
	 * @param revisionRetired
	 *            the retirement date of this association or null if not retired.
	 * @param fromTerm      term 1.
	 * @param assocType     the AssociationType object representing the type of association.
	 * @param toTerm        term 2.
	 */
	public TermAssociation(int namespaceId, long id, Date revisionCreated,
			Date revisionRetired, Term fromTerm, AssociationType assocType, Term toTerm) {

		// The superclass must be built first. The setters then fill in namespace, id and revision
		// dates, which the shorter constructors leave at defaults.
		super(fromTerm, assocType, toTerm);
    this.setNamespaceId(namespaceId);
    this.setId(id);
    this.setRevisionCreated(revisionCreated);
    this.setRevisionRetired(revisionRetired);
    // Only namespace ids strictly above Namespace.LOCAL_NAMESPACE_ID_THRESHOLD count as local.
    // With a threshold of T, T+1 gives true and T gives false.
    setLocalAddition(namespaceId > Namespace.LOCAL_NAMESPACE_ID_THRESHOLD);
	} // end of TermAssociation(...)

	//--------------------------------------------------------------------------

	/**
	 * Construct a TermAssociation with the specified parameters. To add this object to a namespace, specify only these
	 * fields.
	 * 
	 * @param fromTerm  term 1.
	 * @param assocType the AssociationType object representing the type of association.
	 * @param toTerm    term 2.
	 */
	public TermAssociation(Term fromTerm, AssociationType assocType, Term toTerm) {

		// Leaves namespace, id, revision dates and local flag at their defaults. This is the form
		// used for adding to a namespace.
		super(fromTerm, assocType, toTerm);
	} // end of TermAssociation(...)

	//--------------------------------------------------------------------------

	/**
	 * Construct a TermAssociation without a from term.
	 * Use TermAssociation.setFromTerm() to complete it.
	 * 
	 * @param assocType the AssociationType object representing the type of association.
	 * @param toTerm    term 2.
	 */
	public TermAssociation(AssociationType assocType, Term toTerm) {

		super(assocType, toTerm);
	} // end of TermAssociation(...)

	//--------------------------------------------------------------------------

	/**
	 * Construct a TermAssociation without a to term.
	 * Use TermAssociation.setToTerm() to complete it.
	 * 
	 * @param fromTerm term 1.
	 * @param assocType   the AssociationType object representing the type of association.
	 */
	public TermAssociation(Term fromTerm, AssociationType assocType) {

		super(fromTerm, assocType);
	} // end of TermAssociation(...)

	//--------------------------------------------------------------------------
	// public methods
	//--------------------------------------------------------------------------

	/**
    * (Non-normative) Set from Term of association.
    * This is typically used when the object is INCOMPLETE.
    * 
    * @param fromTerm  of original from item.
	 */
	public void setFromTerm(Term fromTerm) {
		this.setFromItem(fromTerm);

	} // end of setFromTerm()

	//--------------------------------------------------------------------------

	/**
	 * (Non-normative) Get the From Term object
    * 
    * @return fromTerm the term from of association.
	 */

	public Term getFromTerm() {
		// The cast throws ClassCastException if setFromItem was given a DTSObject that is not a
		// Term. An unset item returns null.
		return (Term) getFromItem();
	} // end of getFromTerm()

	//--------------------------------------------------------------------------

	/**
    * (Non-normative) Set the To Term.
    * This is typically used when the object is INCOMPLETE.
    * 
    * @param toTerm to term of original to item.
	 */
	public void setToTerm(Term toTerm) {
		this.setToItem(toTerm);

	} // end of setToTerm()

	//--------------------------------------------------------------------------

	/**
	 * (Non-normative)  Get the To Term
    * 
    * @return to term 
	 */
	public Term getToTerm() {
		// Same cast rule as getFromTerm, applied to the to item.
		return (Term) getToItem();
	} // end of getToTerm()

} // end of TermAssociation
