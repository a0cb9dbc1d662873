/*
 * A request wrapper for deleteNamespaceById: JAXB binds its one int, namespaceId, inside the root
 * element deleteNamespaceById in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds the field itself rather than the getter and setter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteNamespaceById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "deleteNamespaceById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteNamespaceById {

    // This is a primitive int, so an absent namespaceId element leaves 0, which cannot be told
    // apart from an explicit 0.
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
