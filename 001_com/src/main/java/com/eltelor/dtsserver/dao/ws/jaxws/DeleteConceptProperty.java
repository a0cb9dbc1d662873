package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper carrying both a concept and a property. propOrder writes concept before property
 * in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteConceptProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept",
    "property"
})
@XmlRootElement(name = "deleteConceptProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteConceptProperty {

    // Null when the concept element is absent. A message carrying only property still unmarshals
    // without error.
    @XmlElement(name = "concept")
    protected TConcept concept;
    // Also null when absent. Both field names must match the propOrder entries exactly, or JAXB
    // rejects the class.
    @XmlElement(name = "property")
    protected TProperty property;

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

    /**
     * Gets the value of the property property.
     * 
     * @return
     *     possible object is
     *     {@link TProperty }
     *     
     */
    public TProperty getProperty() {
        return property;
    }

    /**
     * Sets the value of the property property.
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty }
     *     
     */
    public void setProperty(TProperty value) {
        this.property = value;
    }

}
