package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds authorityName directly, so the accessors do not affect the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteAuthorityByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "authorityName"
})
@XmlRootElement(name = "deleteAuthorityByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteAuthorityByName {

    // Null when the element is absent. An empty string is carried through unchanged.
    @XmlElement(name = "authorityName")
    protected String authorityName;

    /**
     * Gets the value of the authorityName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthorityName() {
        return authorityName;
    }

    /**
     * Sets the value of the authorityName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthorityName(String value) {
        this.authorityName = value;
    }

}
