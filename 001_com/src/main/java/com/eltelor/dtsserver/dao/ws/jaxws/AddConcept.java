/*
 * Carries the TOntylogConcept sent with an add-concept request, which JAXB binds to the addConcept
 * root element and its concept child.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept"
})
@XmlRootElement(name = "addConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddConcept {

    // No check is made on this value; a null concept is simply left out as an element when the
    // object is marshalled.
    @XmlElement(name = "concept")
    protected TOntylogConcept concept;

    public TOntylogConcept getConcept() {
        return concept;
    }

    public void setConcept(TOntylogConcept value) {
        this.concept = value;
    }

}
