/*
 * Request payload for the getRoleTypes operation in the dtsquery namespace, holding a single
 * namespace id. Because of field access, JAXB binds the field directly and bypasses the accessors
 * below.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getRoleTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "getRoleTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetRoleTypes {

    // As a primitive, the id is marshalled even at its default of 0. A message lacking the element
    // leaves it at 0 rather than null.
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
