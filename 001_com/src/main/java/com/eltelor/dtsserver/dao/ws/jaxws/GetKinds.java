package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Lookup the valid <code>Kind</code>s values.
 * 
 * @param namespaceId The namespace identifier.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getKinds", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "getKinds", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetKinds {

    // Bound by field, not by getter, so this field name and its propOrder entry must change
    // together. A request without a namespaceId element leaves the int at 0.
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
        this.namespaceId = value;
    }

}
