/*
 * Binds the root element findSubsetQualifierTypeByName to a bean with a string name and an int
 * subsetId, which are written as child elements in that order.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the XML sequence: name is emitted before subsetId, so reordering this list
 * changes the wire format.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findSubsetQualifierTypeByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "name",
    "subsetId"
})
@XmlRootElement(name = "findSubsetQualifierTypeByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindSubsetQualifierTypeByName {

    @XmlElement(name = "name")
    protected String name;
    // As a primitive, subsetId stays 0 when its element is absent, so a missing id cannot be told
    // from an explicit 0. It is always written on marshal, because it can never be null.
    @XmlElement(name = "subsetId")
    protected int subsetId;

	/** Default constructor */
	public FindSubsetQualifierTypeByName()
	{
	}
	
    /**
     * 
     * @return
     *     returns String
     */
    public String getName() {
        return this.name;
    }

    /**
     * 
     * @param name
     *     allowed object is
     *     String
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     returns int
     */
    public int getSubsetId() {
        return this.subsetId;
    }

    /**
     * 
     * @param subsetId
     *     allowed object is
     *     int
     */
    public void setSubsetId(int subsetId) {
        this.subsetId = subsetId;
    }

}
