package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchRightIdentityReferences complex type.
 * 
 */
@XmlRootElement(name = "fetchRightIdentityReferences", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchRightIdentityReferences", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "roleType"
})
public class FetchRightIdentityReferences {

    // roleType is the single element. A rename of the field has to be matched in propOrder, or
    // JAXB refuses the class.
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
        // With a null value the roleType element is omitted from the request.
        this.roleType = value;
    }

}
