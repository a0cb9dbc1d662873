package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for the deleteConcept operation. With FIELD access JAXB binds the fields
 * directly, so it never calls the getters and setters below when marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept"
})
@XmlRootElement(name = "deleteConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteConcept {

    // Left null when the incoming message has no concept element.
    @XmlElement(name = "concept")
    protected TConcept concept;

    /**
     * Gets the value of the concept property.
     * 
     * @return
     *     possible object is
     *     {@link TConcept }
     *     
     */
    public TConcept getConcept() {
        return concept;
    }

    /**
     * Sets the value of the concept property.
     * 
     * @param value
     *     allowed object is
     *     {@link TConcept }
     *     
     */
    public void setConcept(TConcept value) {
        this.concept = value;
    }

}
