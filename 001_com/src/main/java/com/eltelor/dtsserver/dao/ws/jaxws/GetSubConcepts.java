package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the child order as concept, then asd. Any new field must also be listed here, or
 * JAXB rejects the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubConcepts", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept",
    "asd"
})
@XmlRootElement(name = "getSubConcepts", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubConcepts {

    // Element names are given explicitly, so renaming a field leaves the XML unchanged, though
    // propOrder must follow the rename.
    @XmlElement(name = "concept")
    protected TOntylogConcept concept;
    // Either element may be absent, which leaves its field null. Nothing here enforces presence.
    @XmlElement(name = "asd")
    protected TConceptAttributeSetDescriptor asd;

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
        // Stores the reference given, not a copy.
        this.concept = value;
    }

    /**
     * Gets the value of the asd property.
     * 
     * @return
     *     possible object is
     *     {@link TConceptAttributeSetDescriptor }
     *     
     */
    public TConceptAttributeSetDescriptor getAsd() {
        return asd;
    }

    /**
     * Sets the value of the asd property.
     * 
     * @param value
     *     allowed object is
     *     {@link TConceptAttributeSetDescriptor }
     *     
     */
    public void setAsd(TConceptAttributeSetDescriptor value) {
        this.asd = value;
    }

}
