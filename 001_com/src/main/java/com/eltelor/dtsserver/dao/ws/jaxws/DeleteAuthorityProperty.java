package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes authority before property. Changing the list changes the element sequence.
 * Field access means the accessors below are not used by JAXB.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteAuthorityProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "authority",
    "property"
})
@XmlRootElement(name = "deleteAuthorityProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteAuthorityProperty {

    // Both fields stay null when their element is missing. Nothing here checks that either one is
    // present.
    @XmlElement(name = "authority")
    protected TAuthority authority;
    @XmlElement(name = "property")
    protected TProperty property;

    /**
     * Gets the value of the authority property.
     * 
     * @return
     *     possible object is
     *     {@link TAuthority }
     *     
     */
    public TAuthority getAuthority() {
        return authority;
    }

    /**
     * Sets the value of the authority property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAuthority }
     *     
     */
    public void setAuthority(TAuthority value) {
        this.authority = value;
    }

    /**
     * Gets the value of the property property.
     * 
     * @return
     *     possible object is
     *     {@link TProperty }
     *     
     */
    public TProperty getProperty() {
        return property;
    }

    /**
     * Sets the value of the property property.
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty }
     *     
     */
    public void setProperty(TProperty value) {
        this.property = value;
    }

}
