package com.eltelor.dts.client.association;

import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Namespace;

import java.util.Date;

/**
 * Represents a directional association between two
 * concepts of a single namespace.
 * 
 */
public class ConceptAssociation extends QualifiedAssociation {

	/**
	 * Construct a ConceptAssociation with the specified parameters.
	 * 
	 * @param namespaceId    the identifier of namespace that contains the association.
	 * @param id             the identifier of the association.
	 * @param revisionCreated
	 *            The creation date of this association.
	 * @param revisionRetired
	 *            The retirement date of this association or null if not retired.
	 * @param fromConcept    concept 1.
	 * @param assocType      the AssociationType object representing the type of association.
	 * @param toConcept      concept 2.
	 */
	public ConceptAssociation(int namespaceId, long id,
			Date revisionCreated, Date revisionRetired, DTSConcept fromConcept, AssociationType assocType,
			DTSConcept toConcept) {

		super(fromConcept, assocType, toConcept);
		this.setNamespaceId(namespaceId);
		this.setId(id);
		this.setRevisionCreated(revisionCreated);
		this.setRevisionRetired(revisionRetired);
		// Only ids strictly above Namespace.LOCAL_NAMESPACE_ID_THRESHOLD mark a local addition.
		// With a threshold of T, namespace T+1 gives true and T gives false. The other
		// constructors leave the flag false.
		setLocalAddition(namespaceId > Namespace.LOCAL_NAMESPACE_ID_THRESHOLD);
	} // end of ConceptAssociation(...)

	//--------------------------------------------------------------------------

	/**
	 * Construct a ConceptAssociation with the specified parameters. To add this object to a namespace, specify only
	 * these fields.
	 * 
	 * @param fromConcept  concept 1.
	 * @param assocType    the AssociationType object representing the type of association.
	 * @param toConcept    concept 2.
	 */
	public ConceptAssociation(DTSConcept fromConcept, AssociationType assocType, DTSConcept toConcept) {

		// Leaves the namespace, id, revision dates and local flag at their defaults. This is the
		// form used for adding to a namespace.
		super(fromConcept, assocType, toConcept);
	} // end of ConceptAssociation(...)

	//--------------------------------------------------------------------------

	/**
	 * Construct a ConceptAssociation without a from concept.
	 * Use ConceptAssociation.setFromConcept() to complete it.
	 * 
	 * @param assocType the AssociationType object representing the type of association.
	 * @param toConcept concept 2.
	 */
	public ConceptAssociation(AssociationType assocType, DTSConcept toConcept) {

		// The from concept stays null until setFromConcept is called.
		super(assocType, toConcept);
	} // end of ConceptAssociation(...)

	//--------------------------------------------------------------------------

	/**
	 * Construct a ConceptAssociation without a to concept.
	 * Use ConceptAssociation.setToConcept() to complete it.
	 * 
	 * @param fromConcept concept 1.
	 * @param assocType   the AssociationType object representing the type of association.
	 */
	public ConceptAssociation(DTSConcept fromConcept, AssociationType assocType) {

		super(fromConcept, assocType);
	} // end of ConceptAssociation(...)

	//--------------------------------------------------------------------------
	// public methods
	//--------------------------------------------------------------------------

	/**
	 * (Non-normative) This is typically used when the object is INCOMPLETE.
	 * 
	 * @param fromConcept of original from item.
	 */
	public void setFromConcept(DTSConcept fromConcept) {
		// Goes through QualifiedAssociation.setFromItem, which does not check namespace or id
		// against the concept.
		this.setFromItem(fromConcept);

	} // end of setFromConcept()

	//--------------------------------------------------------------------------

	/**
	 * (Non-normative) Return the from concept
	 * 
	 * @return from concept
	 */

	public DTSConcept getFromConcept() {
		// The cast throws ClassCastException if the from item was set through setFromItem to an
		// object that is not a DTSConcept. An unset item returns null.
		return (DTSConcept) getFromItem();
	} // end of getFromConcept()

	//--------------------------------------------------------------------------

	/**
	 * (Non-normative) This is typically used when the object is INCOMPLETE.
	 * 
	 * @param toConcept of original to item.
	 */
	public void setToConcept(DTSConcept toConcept) {
		this.setToItem(toConcept);

	} // end of setToConcept()

	//--------------------------------------------------------------------------

	/**
	 * (Non-normative) Return the to concept
     * 
     * @return to concept
	 */
	public DTSConcept getToConcept() {
		// Same cast rule as getFromConcept, applied to the to item.
		return (DTSConcept) getToItem();
	} // end of getToConcept()

	//--------------------------------------------------------------------------

	/**
	 * (Non-normative) Get representation of ConceptAssociation including from concept name, association type name, and to
	 * concept name. For example, "Hypertension Has_Parent Hypertensive_disorder".
	 * 
	 * @return string representation of ConceptAssociation for display.
	 */
	public String toString() {
      // Throws NullPointerException if either concept or the association type is unset, as after
      // the two-argument constructors or the empty superclass state.
      return getFromConcept().getName() + " " + getAssociationType().getName() +
             " " + getToConcept().getName();
	} // end of toString()


} // end of ConceptAssociation
