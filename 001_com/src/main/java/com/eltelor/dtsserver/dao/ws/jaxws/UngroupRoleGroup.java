/*
 * Pairs a TOntylogConcept with an int role group number for the ungroupRoleGroup XML element,
 * which JAXB binds field by field in the order concept, roleGroupNum.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds the two protected fields directly, so the getters and setters are skipped
 * during marshalling and unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ungroupRoleGroup", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept",
    "roleGroupNum"
})
@XmlRootElement(name = "ungroupRoleGroup", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UngroupRoleGroup {

    @XmlElement(name = "concept")
    protected TOntylogConcept concept;
    // roleGroupNum is a primitive int, so an absent element gives 0, the same as an explicit 0; a
    // missing concept element leaves concept null.
    @XmlElement(name = "roleGroupNum")
    protected int roleGroupNum;

    public TOntylogConcept getConcept() {
        return concept;
    }

    public void setConcept(TOntylogConcept value) {
        this.concept = value;
    }

    public int getRoleGroupNum() {
        return roleGroupNum;
    }

    public void setRoleGroupNum(int value) {
        this.roleGroupNum = value;
    }

}
