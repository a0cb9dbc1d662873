/*
 * Records one change to a concept's content as a pair of old and new values plus two codes. The
 * typed constructor chosen fixes which kind of attribute changed. Whether the change adds,
 * modifies or removes the attribute is derived from which values are null. Callers read the values
 * back as Object and cast them according to getAttributeType, as ConceptEvent does.
 */
package com.eltelor.dts.client.events;

import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.concept.OntylogConcept;

/**
 * Object describing a change in the contents of a concept.
 */
public class ConceptAttributeChange
{
	// types of attribute
	public final static int NAME = 100;
	/**
	 * Attribute codes run consecutively from NAME, so ASSOCIATION is 101 and KIND is 108.
	 */
	public final static int ASSOCIATION = NAME + 1;
	public final static int PROPERTY = NAME + 2;
	public final static int SYNONYM = NAME + 3;
	public final static int ROLE = NAME + 4;
	public final static int PRIMITIVE = NAME + 5;
	public final static int DEFININGCONCEPT = NAME + 6;
	public final static int ROLEGROUP = NAME + 7;
	public final static int KIND = NAME + 8;

	// types of changes
	public final static int NEW = 1;
	public final static int MODIFY = 2;
	public final static int DELETE = 3;

	public final static int INVALID_TYPE = -1;

	/**
	 * Stays INVALID_TYPE when both old and new values are null, since setAttributeAndChangeType
	 * then assigns nothing.
	 */
	private int changeType = INVALID_TYPE;
	private int attributeType = INVALID_TYPE;
	private Object oldAttribute = null;
	private Object newAttribute = null;


	public ConceptAttributeChange(String oldName, String newName)
	{
		setAttributeAndChangeType(oldName, newName);
		attributeType = NAME;
	}

	public ConceptAttributeChange(ConceptAssociation oldAssoc, ConceptAssociation newAssoc)
	{
		setAttributeAndChangeType(oldAssoc, newAssoc);
		attributeType = ASSOCIATION;
	}

	public ConceptAttributeChange(Synonym oldSynonym, Synonym newSynonym)
	{
		setAttributeAndChangeType(oldSynonym, newSynonym);
		attributeType = SYNONYM;
	}

	public ConceptAttributeChange(DTSProperty oldProp, DTSProperty newProp)
	{
		setAttributeAndChangeType(oldProp, newProp);
		attributeType = PROPERTY;
	}

	public ConceptAttributeChange(DTSRole oldRole, DTSRole newRole)
	{
		setAttributeAndChangeType(oldRole, newRole);
		attributeType = ROLE;
	}

	/**
	 * Primitive flag changes are boxed, so a null Boolean counts as an absent value when the
	 * change type is derived.
	 */
	public ConceptAttributeChange(Boolean oldPrimitive, Boolean newPrimitive)
	{
		setAttributeAndChangeType(oldPrimitive, newPrimitive);
		attributeType = PRIMITIVE;
	}

	public ConceptAttributeChange(Kind oldKind, Kind newKind)
	{
		setAttributeAndChangeType(oldKind, newKind);
		attributeType = KIND;
	}

	public ConceptAttributeChange(OntylogConcept oldDefiningConcept, OntylogConcept newDefiningConcept)
	{
		setAttributeAndChangeType(oldDefiningConcept, newDefiningConcept);
		attributeType = DEFININGCONCEPT;
	}

	/**
	 * Both role group numbers are boxed into non-null Integers, so this constructor always yields
	 * MODIFY, even when the two numbers are equal.
	 */
	public ConceptAttributeChange(int oldRoleGroupNum, int newRoleGroupNum)
	{
		setAttributeAndChangeType(new Integer(oldRoleGroupNum), new Integer(newRoleGroupNum));
		attributeType = ROLEGROUP;
	}

	public int getChangeType()
	{
		return changeType;
	}

	public int getAttributeType()
	{
		return attributeType;
	}

	public Object getOldAttribute()
	{
		return oldAttribute;
	}

	public Object getNewAttribute()
	{
		return newAttribute;
	}

	/**
	 * Set the change type and attribute based on old and new values of attribute
	 */
	private void setAttributeAndChangeType(Object oldAttribute, Object newAttribute)
	{
		// Example: old null and new non-null gives NEW; both non-null gives MODIFY even if they
		// are equal; old non-null and new null gives DELETE.
		if (oldAttribute == null)
		{
			if (newAttribute != null)
				changeType = NEW;
		} else
		{
			if (newAttribute != null)
			{
				changeType = MODIFY;
			} else
			{
				changeType = DELETE;
			}
		}

		// Both values are stored whatever the change type, so a DELETE still exposes the old value
		// and a NEW exposes a null old value.
		this.oldAttribute = oldAttribute;
		this.newAttribute = newAttribute;
	}


}
