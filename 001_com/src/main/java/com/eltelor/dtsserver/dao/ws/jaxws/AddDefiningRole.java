/*
 * Carries the two inputs of an add-defining-role request, a TOntylogConcept and a TRole, which
 * JAXB maps to the concept and role children of the addDefiningRole root element.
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
 * propOrder puts concept before role in the XML and refers to field names, which FIELD access
 * binds directly without using the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addDefiningRole", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept",
    "role"
})
@XmlRootElement(name = "addDefiningRole", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddDefiningRole {

    @XmlElement(name = "concept")
    protected TOntylogConcept concept;
    @XmlElement(name = "role")
    protected TRole role;

    public TOntylogConcept getConcept() {
        return concept;
    }

    public void setConcept(TOntylogConcept value) {
        this.concept = value;
    }

    public TRole getRole() {
        return role;
    }

    public void setRole(TRole value) {
        this.role = value;
    }

}
