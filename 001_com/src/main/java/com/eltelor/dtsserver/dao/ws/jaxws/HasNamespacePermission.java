package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNamespacePermission;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for hasNamespacePermission. propOrder fixes namespaceId before permission, and
 * that order is part of the message schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "hasNamespacePermission", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId",
    "permission"
})
@XmlRootElement(name = "hasNamespacePermission", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class HasNamespacePermission {

    // As a primitive int, an omitted namespaceId arrives as 0 and cannot be told apart from id 0.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    // This stays null if the element is absent or the setter is given null.
    @XmlElement(name = "permission")
    protected TNamespacePermission permission;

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
     * Gets the value of the permission property.
     * 
     * @return
     *     possible object is
     *     {@link TNamespacePermission }
     *     
     */
    public TNamespacePermission getPermission() {
        return permission;
    }

    /**
     * Sets the value of the permission property.
     * 
     * @param value
     *     allowed object is
     *     {@link TNamespacePermission }
     *     
     */
    public void setPermission(TNamespacePermission value) {
        this.permission = value;
    }

}
