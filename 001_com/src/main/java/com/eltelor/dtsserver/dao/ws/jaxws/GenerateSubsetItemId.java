package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for generateSubsetItemId. With FIELD access, propOrder names these fields and
 * fixes their element order. A field renamed without updating propOrder makes JAXB context
 * creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generateSubsetItemId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId",
    "idKey",
    "idCount"
})
@XmlRootElement(name = "generateSubsetItemId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GenerateSubsetItemId {

    // This is a primitive int, so an absent element leaves 0, which cannot be told apart from a
    // sent 0. The same holds for idCount.
    @XmlElement(name = "subsetId")
    protected int subsetId;
    // This is null when the element is absent, and a null value is omitted on marshal.
    @XmlElement(name = "idKey")
    protected String idKey;
    @XmlElement(name = "idCount")
    protected int idCount;

   	/**
     * Gets the value of the subsetId property.
     * 
     */
    public int getSubsetId() {
        return subsetId;
    }

    /**
     * Sets the value of the subsetId property.
     * 
     */
    public void setSubsetId(int value) {
        this.subsetId = value;
    }

    /**
     * Gets the value of the idKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIdKey() {
        return idKey;
    }

    /**
     * Sets the value of the idKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIdKey(String value) {
        this.idKey = value;
    }

    /**
     * Gets the value of the idCount property.
     * 
     */
    public int getIdCount() {
        return idCount;
    }

    /**
     * Sets the value of the idCount property.
     * 
     */
    public void setIdCount(int value) {
        this.idCount = value;
    }
   
}
