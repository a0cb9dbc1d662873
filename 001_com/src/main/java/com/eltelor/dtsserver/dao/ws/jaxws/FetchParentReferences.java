package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchParentReferences complex type.
 * 
 */
@XmlRootElement(name = "fetchParentReferences", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchParentReferences", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "roleType"
})
public class FetchParentReferences {

    // roleType is the only element. Renaming the field means updating propOrder as well, or
    // building the JAXB context fails.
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
        // A null roleType is left out of the message rather than sent empty.
        this.roleType = value;
    }

}
