/*
 * Maps one int, namespaceId, to the JAXB root element getTermPropertyQualifierTypes in the
 * dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds namespaceId directly, so the accessors do not shape the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getTermPropertyQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "getTermPropertyQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetTermPropertyQualifierTypes {

    // An int cannot be null, so an omitted element and an explicit 0 are indistinguishable here.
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
        // Takes any int unchecked.
        this.namespaceId = value;
    }

}
