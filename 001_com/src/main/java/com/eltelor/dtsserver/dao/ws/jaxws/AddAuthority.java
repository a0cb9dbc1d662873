package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAuthority;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element addAuthority in the dtsquery namespace, with one child, authority. With field
 * access, only callers use the documented accessors below; JAXB never calls them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addAuthority", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "authority"
})
@XmlRootElement(name = "addAuthority", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddAuthority {

    @XmlElement(name = "authority")
    protected TAuthority authority;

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

}
