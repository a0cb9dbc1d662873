package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder puts namespaceId before idCount, and with field access these are field names. A
 * missing element leaves its field at 0.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generateNextTermId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId",
    "idCount"
})
@XmlRootElement(name = "generateNextTermId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GenerateNextTermId {

    @XmlElement(name = "namespaceId")
    protected int namespaceId;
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
        // There is no validation; the value is sent exactly as set.
        this.idCount = value;
    }

}
