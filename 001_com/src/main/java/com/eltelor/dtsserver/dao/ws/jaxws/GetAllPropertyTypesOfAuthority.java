/*
 * Request wrapper for getAllPropertyTypesOfAuthority holding one int, authorityId; JAXB field
 * access binds the field itself, so the getter and setter are bypassed during marshalling.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllPropertyTypesOfAuthority", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "authorityId"
})
@XmlRootElement(name = "getAllPropertyTypesOfAuthority", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAllPropertyTypesOfAuthority {

 
    // Primitive int: if the element is absent on unmarshal the field keeps its default 0, the same
    // value as a sent zero.
    @XmlElement(name = "authorityId")
    protected int authorityId;

    /**
     * Gets the value of the authorityId property.
     * 
     */
    public int getAuthorityId() {
        return authorityId;
    }

    /**
     * Sets the value of the authorityId property.
     * 
     */
    public void setAuthorityId(int value) {
        this.authorityId = value;
    }
}
