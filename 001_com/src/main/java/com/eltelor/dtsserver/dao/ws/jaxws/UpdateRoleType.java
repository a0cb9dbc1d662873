/*
 * Holds an old and a new TRoleType inside an updateRoleType XML element, with JAXB binding the
 * fields directly instead of the accessors.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * oldRoleType comes before newRoleType on the wire. The propOrder strings must match the field
 * names exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateRoleType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldRoleType",
    "newRoleType"
})
@XmlRootElement(name = "updateRoleType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateRoleType {

    @XmlElement(name = "oldRoleType")
    protected TRoleType oldRoleType;
    // Same-typed fields are told apart only by element name, so mixing up the setters silently
    // swaps old and new. A null field is left out of the XML.
    @XmlElement(name = "newRoleType")
    protected TRoleType newRoleType;

    /**
     * 
     * @return
     *     returns TRoleType
     */
    public TRoleType getOldRoleType() {
        return oldRoleType;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TRoleType}
     */
    public void setOldRoleType(TRoleType value) {
        this.oldRoleType = value;
    }

    /**
     * 
     * @return
     *     returns TRoleType
     */
    public TRoleType getNewRoleType() {
        return newRoleType;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TRoleType}
     */
    public void setNewRoleType(TRoleType value) {
        this.newRoleType = value;
    }

}
