package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order authorityId, idKey, idCount, using field names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generateAuthorityItemId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "authorityId",
    "idKey",
    "idCount"
})
@XmlRootElement(name = "generateAuthorityItemId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GenerateAuthorityItemId {

    // Primitive int fields are always written. A message that omits one unmarshals as 0, which
    // cannot be told apart from an explicit 0.
    @XmlElement(name = "authorityId")
    protected int authorityId;
    // idKey is the only reference field, so it alone is omitted when null.
    @XmlElement(name = "idKey")
    protected String idKey;
    @XmlElement(name = "idCount")
    protected int idCount;

    /**
     * Gets the value of the authorityId property.
     * 
     */
    public int getAuthorityId() {
        return authorityId;
    }

    /**
     * Sets the value of the authorityId property.
     * 
     */
    public void setAuthorityId(int value) {
        this.authorityId = value;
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
