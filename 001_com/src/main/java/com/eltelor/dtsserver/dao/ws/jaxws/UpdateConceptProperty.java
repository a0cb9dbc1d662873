/*
 * Groups a TConcept with an old and a new TProperty for the updateConceptProperty XML element;
 * JAXB binds the three fields in the order concept, oldProp, newProp.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind the protected fields directly and bypass the accessors; each
 * propOrder entry must match a field name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateConceptProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept",
    "oldProp",
    "newProp"
})
@XmlRootElement(name = "updateConceptProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateConceptProperty {

    // concept is typed TConcept here, unlike the TOntylogConcept used by the concept update and
    // ungroup elements; any of the three fields is null when its element is missing.
    @XmlElement(name = "concept")
    protected TConcept concept;
    @XmlElement(name = "oldProp")
    protected TProperty oldProp;
    @XmlElement(name = "newProp")
    protected TProperty newProp;

    public TConcept getConcept() {
        return concept;
    }

    public void setConcept(TConcept value) {
        this.concept = value;
    }

    public TProperty getOldProp() {
        return oldProp;
    }

    public void setOldProp(TProperty value) {
        this.oldProp = value;
    }

    public TProperty getNewProp() {
        return newProp;
    }

    public void setNewProp(TProperty value) {
        this.newProp = value;
    }

}
