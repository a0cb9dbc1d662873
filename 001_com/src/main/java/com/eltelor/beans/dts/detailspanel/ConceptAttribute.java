package com.eltelor.beans.dts.detailspanel;

/**
 * Holds an old and new value for an attribute which may have 
 * changed on edit.
 *
 */
public class ConceptAttribute 
{
	private DTSAttributeType attributeType;
	private Object oldAttributeObject;
	private Object newAttributeObject;
	
	/**
	 *
	 * @param attribute concept attribute the conceptCode, prefname, synonym...
	 * @param attributeType attributeType of the attribute
	 */
	public ConceptAttribute(Object attribute, DTSAttributeType attributeType) 
	{
		super();
		// Old and new start as the same reference and differ only after setNewAttributeObject. A
		// null attribute makes both null.
		setOldAttributeObject(attribute);
		setNewAttributeObject(attribute);
		setAttributeType(attributeType);
	}

	/**
	 * Set old attribute object
	 * @param value attribute object
	 */
	public void setOldAttributeObject(Object value)
	{
		oldAttributeObject = value;
	}
	
	/**
	 * Get old attribute object
	 * @return attribute object
	 */
	public Object getOldAttributeObject()
	{
		return oldAttributeObject;
	}

	/**
	 * Set new object, normally the same as the old attribute object
	 * but potentially different if the user has edited the value.
	 * @param value new value for attribute object
	 */
	public void setNewAttributeObject(Object value)
	{
		// A null new object makes AutoExpandMgr treat the node as a container when it decides
		// whether to expand the node's children.
		newAttributeObject = value;
	}

	/**
	 * Get new attribute object
	 * @return object the attribute object
	 */
	public Object getNewAttributeObject()
	{
		return newAttributeObject;
	}


	/**
	 * @param attributeType The attributeType to set.
	 */
	public void setAttributeType(DTSAttributeType attributeType) {
		this.attributeType = attributeType;
	}
	/**
	 * @return Returns the attributeType.
	 */
	public DTSAttributeType getAttributeType() {
		return attributeType;
	}
}
