package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes roleType directly, so logic added to the getter or
 * setter is skipped during marshalling.
 */
@XmlRootElement(name = "addRoleType", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addRoleType", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "roleType"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddRoleType {

    // An absent roleType element unmarshals as null.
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
