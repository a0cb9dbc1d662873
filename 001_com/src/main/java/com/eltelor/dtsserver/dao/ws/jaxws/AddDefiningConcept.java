package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Both children are TOntylogConcept, so only their element names tell them apart. propOrder puts
 * concept first and definingConcept second on output; reordering the field declarations alone
 * changes nothing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addDefiningConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept",
    "definingConcept"
})
@XmlRootElement(name = "addDefiningConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddDefiningConcept {

    @XmlElement(name = "concept")
    protected TOntylogConcept concept;
    // On unmarshal, the two same-typed values are kept apart only because this element name
    // differs from concept.
    @XmlElement(name = "definingConcept")
    protected TOntylogConcept definingConcept;

    /**
     * Gets the value of the concept property.
     * 
     * @return
     *     possible object is
     *     {@link TOntylogConcept }
     *     
     */
    public TOntylogConcept getConcept() {
        return concept;
    }

    /**
     * Sets the value of the concept property.
     * 
     * @param value
     *     allowed object is
     *     {@link TOntylogConcept }
     *     
     */
    public void setConcept(TOntylogConcept value) {
        this.concept = value;
    }

    /**
     * Gets the value of the definingConcept property.
     * 
     * @return
     *     possible object is
     *     {@link TOntylogConcept }
     *     
     */
    public TOntylogConcept getDefiningConcept() {
        return definingConcept;
    }

    /**
     * Sets the value of the definingConcept property.
     * 
     * @param value
     *     allowed object is
     *     {@link TOntylogConcept }
     *     
     */
    public void setDefiningConcept(TOntylogConcept value) {
        this.definingConcept = value;
    }

}
