package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for isSubConceptOfConcepts complex type.
 * 
 * <p>The following schema
 * fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="isSubConceptOfConcepts">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="concept1" type="TOntylogConcept" minOccurs="0"/>
 *         &lt;element name="concepts" type="TOntylogConcept" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isSubConceptOfConcepts", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept1",
    "concepts"
})
@XmlRootElement(name = "isSubConceptOfConcepts", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsSubConceptOfConcepts {

    // This is optional in the schema, so it may be null after unmarshalling.
    @XmlElement(name = "concept1")
    protected TOntylogConcept concept1;
    // Each list entry maps to its own repeated concepts element, with no wrapper element. The
    // field has no initializer, so it stays null unless it is set or filled by unmarshalling.
    @XmlElement(name = "concepts")
    protected List<TOntylogConcept> concepts;

    /**
     * Gets the value of the concept1 property.
     * 
     * @return
     *     possible object is
     *     {@link TOntylogConcept }
     *     
     */
    public TOntylogConcept getConcept1() {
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
     * Gets the value of the concepts property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TOntylogConcept }
     * 
     * 
     */
    public List<TOntylogConcept> getConcepts() {
        // This returns the live list or null, and it never creates an empty list on demand.
        // Callers must handle null.
        return this.concepts;
    }

	// This stores the caller's list itself, not a copy, so later changes to that list show up in
	// this request.
	public void setConcepts(List<TOntylogConcept> concepts) {
		this.concepts = concepts;
	}
}
