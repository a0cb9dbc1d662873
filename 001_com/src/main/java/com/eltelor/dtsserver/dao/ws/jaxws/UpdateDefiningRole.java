/*
 * Packs a TOntylogConcept and two TRole values into one updateDefiningRole XML element: a concept,
 * a role to remove and a role to add. JAXB binds the three fields directly, so the accessors only
 * serve Java callers and are bypassed during marshalling.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TRole;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in the order concept, deleteRole, addRole. These strings are field names
 * and must follow any renaming.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateDefiningRole", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept",
    "deleteRole",
    "addRole"
})
@XmlRootElement(name = "updateDefiningRole", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateDefiningRole {

    @XmlElement(name = "concept")
    protected TOntylogConcept concept;
    // Either role may be null, in which case its element is left out of the XML. Nothing in this
    // class requires both roles to be present.
    @XmlElement(name = "deleteRole")
    protected TRole deleteRole;
    @XmlElement(name = "addRole")
    protected TRole addRole;

    /**
     * 
     * @return
     *     returns TOntylogConcept
     */
    public TOntylogConcept getConcept() {
        return concept;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TOntylogConcept}
     */
    public void setConcept(TOntylogConcept value) {
        this.concept = value;
    }

    /**
     * 
     * @return
     *     returns TRole
     */
    public TRole getDeleteRole() {
        return deleteRole;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TRole}
     */
    public void setDeleteRole(TRole value) {
        this.deleteRole = value;
    }

    /**
     * 
     * @return
     *     returns TRole
     */
    public TRole getAddRole() {
        return addRole;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TRole}
     */
    public void setAddRole(TRole value) {
        this.addRole = value;
    }

}
