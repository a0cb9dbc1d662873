package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAuthorityPermission;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for hasAuthorityPermission. propOrder fixes authorityId before permission, and
 * that order is part of the message schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "hasAuthorityPermission", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "authorityId",
    "permission"
})
@XmlRootElement(name = "hasAuthorityPermission", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class HasAuthorityPermission {

    // As a primitive int, an omitted authorityId arrives as 0 and cannot be told apart from id 0.
    @XmlElement(name = "authorityId")
    protected int authorityId;
    // This stays null if the element is absent or the setter is given null.
    @XmlElement(name = "permission")
    protected TAuthorityPermission permission;

    /**
     * Gets the value of the authorityId property.
     * 
     */
    public int getAuthorityId() {
        return authorityId;
    }

    /**
     * Sets the value of the authorityId property.
     * 
     */
    public void setAuthorityId(int value) {
        this.authorityId = value;
    }

    /**
     * Gets the value of the permission property.
     * 
     * @return
     *     possible object is
     *     {@link TAuthorityPermission }
     *     
     */
    public TAuthorityPermission getPermission() {
        return permission;
    }

    /**
     * Sets the value of the permission property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAuthorityPermission }
     *     
     */
    public void setPermission(TAuthorityPermission value) {
        this.permission = value;
    }

}
