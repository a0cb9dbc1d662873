package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder sets the order namespaceId, idKey, idCount and must name the fields exactly, since
 * access is by field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generateNamespaceItemId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId",
    "idKey",
    "idCount"
})
@XmlRootElement(name = "generateNamespaceItemId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GenerateNamespaceItemId {

    // namespaceId and idCount are primitives: they are never omitted on output and are 0 when
    // missing on input.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    // A null idKey is left out of the message.
    @XmlElement(name = "idKey")
    protected String idKey;
    @XmlElement(name = "idCount")
    protected int idCount;

    /**
     * Gets the value of the namespaceId property.
     * 
     */
    public int getNamespaceId() {
        return namespaceId;
    }

    /**
     * Sets the value of the namespaceId property.
     * 
     */
    public void setNamespaceId(int value) {
        this.namespaceId = value;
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
        // There is no range check; negative values are stored and sent as given.
        this.idCount = value;
    }

}
