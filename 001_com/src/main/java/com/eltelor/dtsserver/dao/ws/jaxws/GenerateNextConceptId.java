package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Both elements are primitive ints, so each is always present when marshalled and reads as 0 if
 * absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generateNextConceptId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId",
    "idCount"
})
@XmlRootElement(name = "generateNextConceptId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GenerateNextConceptId {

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
        // Any int is accepted here, including 0 and negative values.
        this.idCount = value;
    }

}
