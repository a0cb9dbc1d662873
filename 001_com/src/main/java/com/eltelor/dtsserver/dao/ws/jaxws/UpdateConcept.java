/*
 * Holds an old and a new TOntylogConcept for the updateConcept XML element, which JAXB binds
 * through the two fields with oldConcept written before newConcept.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds the protected fields directly, so the getters and setters are not called by
 * JAXB; propOrder fixes the child element order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldConcept",
    "newConcept"
})
@XmlRootElement(name = "updateConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateConcept {

    // Neither reference gets a default or a check here; a missing element leaves the matching
    // field null.
    @XmlElement(name = "oldConcept")
    protected TOntylogConcept oldConcept;
    @XmlElement(name = "newConcept")
    protected TOntylogConcept newConcept;

    public TOntylogConcept getOldConcept() {
        return oldConcept;
    }

    public void setOldConcept(TOntylogConcept value) {
        this.oldConcept = value;
    }

    public TOntylogConcept getNewConcept() {
        return newConcept;
    }

    public void setNewConcept(TOntylogConcept value) {
        this.newConcept = value;
    }

}
