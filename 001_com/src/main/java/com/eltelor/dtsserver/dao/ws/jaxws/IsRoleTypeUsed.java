package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for isRoleTypeUsed complex type.
 * 
 * <p>The following schema
 * fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="isRoleTypeUsed">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="roleType" type="TRoleType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isRoleTypeUsed", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "roleType"
})
@XmlRootElement(name = "isRoleTypeUsed", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsRoleTypeUsed {

    // With field access, JAXB writes this field directly and bypasses setRoleType. The schema lets
    // the element be absent, in which case the field stays null.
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
        // This may be null, because nothing here requires a role type to have been sent. Callers
        // should check before use.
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
