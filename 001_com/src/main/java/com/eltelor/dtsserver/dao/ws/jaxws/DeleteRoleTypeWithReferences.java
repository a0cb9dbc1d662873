package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in propOrder order, roleType then removeReferences. Each entry must name an
 * existing field, or the JAXB context cannot be created.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteRoleTypeWithReferences", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "roleType",
    "removeReferences"
})
@XmlRootElement(name = "deleteRoleTypeWithReferences", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteRoleTypeWithReferences {

    @XmlElement(name = "roleType")
    protected TRoleType roleType;
    // Primitive field, so a missing removeReferences element reads as false rather than null.
    @XmlElement(name = "removeReferences")
    protected boolean removeReferences;

    /**
     * Gets the value of the roleType property.
     * 
     * @return
     *     possible object is
     *     {@link TRoleType }
     *     
     */
    public TRoleType getRoleType() {
        return roleType;
    }

    /**
     * Sets the value of the roleType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TRoleType }
     *     
     */
    public void setRoleType(TRoleType value) {
        this.roleType = value;
    }

    /**
     * Gets the value of the removeReferences property.
     * 
     */
    public boolean getRemoveReferences() {
        return removeReferences;
    }

    /**
     * Sets the value of the removeReferences property.
     * 
     */
    public void setRemoveReferences(boolean value) {
        this.removeReferences = value;
    }

}
