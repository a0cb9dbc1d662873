/*
 * Wraps one int, namespaceId, as the JAXB root element getVersion in the dtsquery namespace, bound
 * field by field.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access means JAXB uses the field and ignores the accessors when marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getVersion", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "getVersion", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetVersion {

    // An absent element unmarshals as 0, the int default.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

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
        // Accepts any int, including negatives, with no check.
        this.namespaceId = value;
    }

}
