package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for isSubConcept complex type.
 * 
 * <p>The following schema
 * fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="isSubConcept">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="concept1" type="TOntylogConcept" minOccurs="0"/>
 *         &lt;element name="concept2" type="TOntylogConcept" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isSubConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept1",
    "concept2"
})
@XmlRootElement(name = "isSubConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsSubConcept {

    // Both concepts are optional in the schema, so either field may be null after unmarshalling.
    // JAXB fills them directly through field access.
    @XmlElement(name = "concept1")
    protected TOntylogConcept concept1;
    // propOrder puts concept1 before concept2, and the elements are written and expected in that
    // order. Swapping the entries in propOrder changes the wire format; moving the field
    // declarations alone does not.
    @XmlElement(name = "concept2")
    protected TOntylogConcept concept2;

    /**
     * Gets the value of the concept1 property.
     * 
     * @return
     *     possible object is
     *     {@link TOntylogConcept }
     *     
     */
    public TOntylogConcept getConcept1() {
        // This returns the stored reference itself, so changes made through it alter this request.
        return concept1;
    }

    /**
     * Sets the value of the concept1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link TOntylogConcept }
     *     
     */
    public void setConcept1(TOntylogConcept value) {
        this.concept1 = value;
    }

    /**
     * Gets the value of the concept2 property.
     * 
     * @return
     *     possible object is
     *     {@link TOntylogConcept }
     *     
     */
    public TOntylogConcept getConcept2() {
        return concept2;
    }

    /**
     * Sets the value of the concept2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link TOntylogConcept }
     *     
     */
    public void setConcept2(TOntylogConcept value) {
        this.concept2 = value;
    }

}
