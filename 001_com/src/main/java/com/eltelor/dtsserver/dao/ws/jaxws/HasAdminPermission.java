package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAdminPermission;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for hasAdminPermission. Unlike the other permission checks, it carries no target
 * id, only the permission.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "hasAdminPermission", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "permission"
})
@XmlRootElement(name = "hasAdminPermission", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class HasAdminPermission {

    // The setter accepts null, and an absent element also leaves this null.
    @XmlElement(name = "permission")
    protected TAdminPermission permission;

    /**
     * Gets the value of the permission property.
     * 
     * @return
     *     possible object is
     *     {@link TAdminPermission }
     *     
     */
    public TAdminPermission getPermission() {
        return permission;
    }

    /**
     * Sets the value of the permission property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAdminPermission }
     *     
     */
    public void setPermission(TAdminPermission value) {
        this.permission = value;
    }

}
