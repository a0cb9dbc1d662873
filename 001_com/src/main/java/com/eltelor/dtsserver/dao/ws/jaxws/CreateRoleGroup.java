package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TRole;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder puts concept before roles. Reordering it changes the element sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createRoleGroup", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept",
    "roles"
})
@XmlRootElement(name = "createRoleGroup", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class CreateRoleGroup {

    @XmlElement(name = "concept")
    protected TOntylogConcept concept;
    // Each TRole is marshalled as its own repeated roles element. A null list and an empty list
    // both produce no roles elements.
    @XmlElement(name = "roles")
    protected List<TRole> roles;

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
     * Gets the value of the roles property.
     * 
     * @return
     *     possible object is
     *     list of {@link TRole }
     *     
     */
    public List<TRole> getRoles() {
        // Returns the stored list itself, not a copy, so changes made by the caller show up in
        // this object.
        return roles;
    }

    /**
     * Sets the value of the roles property.
     * 
     * @param value
     *     allowed object is
     *     list of {@link TRole }
     *     
     */
    public void setRoles(List<TRole> value) {
        // Keeps the caller's list, so later changes to it alter what is marshalled.
        this.roles = value;
    }

}
