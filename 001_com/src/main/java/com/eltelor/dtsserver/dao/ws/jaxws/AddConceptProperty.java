/*
 * Carries the two inputs of an add-concept-property request, a TConcept and a TProperty, which
 * JAXB binds as children of the addConceptProperty root element in the dtsquery namespace.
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
 * Child elements are written in propOrder sequence, concept before property; the list names
 * fields, so it must follow any field rename.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addConceptProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept",
    "property"
})
@XmlRootElement(name = "addConceptProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddConceptProperty {

    @XmlElement(name = "concept")
    protected TConcept concept;
    @XmlElement(name = "property")
    protected TProperty property;

    public TConcept getConcept() {
        return concept;
    }

    public void setConcept(TConcept value) {
        this.concept = value;
    }

    public TProperty getProperty() {
        return property;
    }

    public void setProperty(TProperty value) {
        this.property = value;
    }

}
