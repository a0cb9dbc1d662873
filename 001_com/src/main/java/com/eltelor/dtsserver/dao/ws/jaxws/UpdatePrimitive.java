/*
 * Pairs a TOntylogConcept with a boolean primitive flag inside an updatePrimitive XML element,
 * which JAXB maps through the two fields.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * concept is written first, then primitive, following the field names listed in propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updatePrimitive", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept",
    "primitive"
})
@XmlRootElement(name = "updatePrimitive", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdatePrimitive {

    @XmlElement(name = "concept")
    protected TOntylogConcept concept;
    // A primitive boolean is always emitted. If the element is missing on input the field defaults
    // to false, so an omitted flag reads as false rather than as unset, unlike concept, which
    // stays null.
    @XmlElement(name = "primitive")
    protected boolean primitive;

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
     *     returns boolean
     */
    public boolean getPrimitive() {
        return primitive;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link boolean }
     */
    public void setPrimitive(boolean value) {
        this.primitive = value;
    }

}
