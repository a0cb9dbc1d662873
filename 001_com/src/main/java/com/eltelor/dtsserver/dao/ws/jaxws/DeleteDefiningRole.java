package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TRole;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper pairing a TOntylogConcept with a TRole, with concept written before role. Under
 * FIELD access JAXB does not consult the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteDefiningRole", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept",
    "role"
})
@XmlRootElement(name = "deleteDefiningRole", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteDefiningRole {

    // Null when the concept element is missing.
    @XmlElement(name = "concept")
    protected TOntylogConcept concept;
    // Null when the role element is missing. Renaming either field must be mirrored in propOrder.
    @XmlElement(name = "role")
    protected TRole role;

    /**
     * Gets the value of the concept property.
     * 
     * @return
     *     possible object is
     *     {@link TOntylogConcept }
     *     
     */
    public TOntylogConcept getConcept() {
        return concept;
    }

    /**
     * Sets the value of the concept property.
     * 
     * @param value
     *     allowed object is
     *     {@link TOntylogConcept }
     *     
     */
    public void setConcept(TOntylogConcept value) {
        this.concept = value;
    }

    /**
     * Gets the value of the role property.
     * 
     * @return
     *     possible object is
     *     {@link TRole }
     *     
     */
    public TRole getRole() {
        return role;
    }

    /**
     * Sets the value of the role property.
     * 
     * @param value
     *     allowed object is
     *     {@link TRole }
     *     
     */
    public void setRole(TRole value) {
        this.role = value;
    }

}
