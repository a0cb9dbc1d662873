package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper holding two TOntylogConcept values. propOrder puts concept before
 * definingConcept in the serialized element sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteDefiningConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept",
    "definingConcept"
})
@XmlRootElement(name = "deleteDefiningConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteDefiningConcept {

    // This field has the same type as definingConcept, so only the element name tells them apart.
    // Swapping the two names silently swaps their meaning.
    @XmlElement(name = "concept")
    protected TOntylogConcept concept;
    // Null if definingConcept is absent from the message.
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
