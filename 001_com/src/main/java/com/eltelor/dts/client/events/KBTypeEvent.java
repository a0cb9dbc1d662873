/*
 * Reports a change to a knowledge base type object and tags it with a code for which kind of type
 * changed. The paired constructors pass old and new objects to DataChangeEvent, and the overload
 * chosen fixes the code. The four-argument constructor takes a single object, an explicit event
 * type and any code. Readers check getKBType before casting the Object returned by the getters.
 */
package com.eltelor.dts.client.events;

import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;

/**
 * Notification that a knowledge base type has changed
 */
public class KBTypeEvent extends DataChangeEvent
{
	/**
	 * Codes run consecutively from 2000, below ClassifyEvent's range that starts at 2100.
	 */
	public final static int AUTHORITY = 2000;
	public final static int ASSOCIATION = 2001;
	public final static int PROPERTY = 2002;
	public final static int QUALIFIER = 2003;
	public final static int ROLE = 2004;
	public final static int VERSION = 2005;
	public final static int KIND = 2006;
	public final static int VALIDATOR = 2007;

	/**
	 * Only the four-argument constructor can leave this at -1 or set a value outside the
	 * constants, because it stores kbType without checking it.
	 */
	private int kbType = -1;

	public KBTypeEvent(Object source, Authority oldAuthority, Authority newAuthority)
	{
		super(source, oldAuthority, newAuthority);
		kbType = AUTHORITY;
	}


	public KBTypeEvent(Object source, AssociationType oldAssocType, AssociationType newAssocType)
	{
		super(source, oldAssocType, newAssocType);
		kbType = ASSOCIATION;
	}


	public KBTypeEvent(Object source, DTSPropertyType oldPropType, DTSPropertyType newPropType)
	{
		super(source, oldPropType, newPropType);
		kbType = PROPERTY;
	}


	public KBTypeEvent(Object source, QualifierType oldQualType, QualifierType newQualType)
	{
		super(source, oldQualType, newQualType);
		kbType = QUALIFIER;
	}


	public KBTypeEvent(Object source, DTSRoleType oldRoleType, DTSRoleType newRoleType)
	{
		super(source, oldRoleType, newRoleType);
		kbType = ROLE;
	}

	public KBTypeEvent(Object source, Kind oldKind, Kind newKind)
	{
		super(source, oldKind, newKind);
		kbType = KIND;
	}

	public KBTypeEvent(Object source, ContentVersion oldVersion, ContentVersion newVersion)
	{
		super(source, oldVersion, newVersion);
		kbType = VERSION;
	}

	public KBTypeEvent(Object source, Validator oldValidator, Validator newValidator)
	{
		super(source, oldValidator, newValidator);
		kbType = VALIDATOR;
	}

	/**
	 * Unlike the paired constructors, this one hands DataChangeEvent a single data object together
	 * with an explicit event type.
	 */
	public KBTypeEvent(Object source, Object data, int eventType, int kbType)
	{
		super(source, data, eventType);
		this.kbType = kbType;
	}

	public int getKBType()
	{
		return kbType;
	}

	public Object getNewKBTypeObject()
	{
		return getNewData();
	}

	public Object getOldKBTypeObject()
	{
		return getOldData();
	}


	public Object getChangedKBTypeObject()
	{
		return getChangedData();
	}


}
