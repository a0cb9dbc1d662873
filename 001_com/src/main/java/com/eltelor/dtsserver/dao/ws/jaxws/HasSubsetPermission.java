package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubsetPermission;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for hasSubsetPermission. propOrder fixes subsetId before permission, and that
 * order is part of the message schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "hasSubsetPermission", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId",
    "permission"
})
@XmlRootElement(name = "hasSubsetPermission", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class HasSubsetPermission {

    // As a primitive int, an omitted subsetId arrives as 0 and cannot be told apart from id 0.
    @XmlElement(name = "subsetId")
    protected int subsetId;
    // This stays null if the element is absent or the setter is given null.
    @XmlElement(name = "permission")
    protected TSubsetPermission permission;

    /**
     * Gets the value of the subsetId property.
     * 
     */
    public int getSubsetId() {
        return subsetId;
    }

    /**
     * Sets the value of the subsetId property.
     * 
     */
    public void setSubsetId(int value) {
        this.subsetId = value;
    }

    /**
     * Gets the value of the permission property.
     * 
     * @return
     *     possible object is
     *     {@link TSubsetPermission }
     *     
     */
    public TSubsetPermission getPermission() {
        return permission;
    }

    /**
     * Sets the value of the permission property.
     * 
     * @param value
     *     allowed object is
     *     {@link TSubsetPermission }
     *     
     */
    public void setPermission(TSubsetPermission value) {
        this.permission = value;
    }

}
