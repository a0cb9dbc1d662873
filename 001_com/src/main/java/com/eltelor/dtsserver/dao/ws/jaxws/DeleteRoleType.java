package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper bound by field access: JAXB reads and writes the roleType field directly, so the
 * getter and setter below take no part in marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteRoleType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "roleType"
})
@XmlRootElement(name = "deleteRoleType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteRoleType {

    // Stays null when the incoming XML has no roleType element.
    @XmlElement(name = "roleType")
    protected TRoleType roleType;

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

}
