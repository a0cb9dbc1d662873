package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for isSubConceptByCode complex type.
 * 
 * <p>The following schema
 * fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="isSubConceptByCode">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="conceptCode1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="concept2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="namespaceId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isSubConceptByCode", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "conceptCode1",
    "concept2",
    "namespaceId"
})
@XmlRootElement(name = "isSubConceptByCode", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsSubConceptByCode {

    // Unlike its sibling requests, the second element here is named concept2, not conceptCode2.
    // The name must stay as it is to match the schema.
    @XmlElement(name = "conceptCode1")
    protected String conceptCode1;
    @XmlElement(name = "concept2")
    protected String concept2;
    // namespaceId is a required int in the schema. As a primitive it is always serialized, so it
    // goes out as 0 if never set.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    /**
     * Gets the value of the conceptCode1 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConceptCode1() {
        // This is null when the element was omitted, which the schema allows with minOccurs 0.
        return conceptCode1;
    }

    /**
     * Sets the value of the conceptCode1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConceptCode1(String value) {
        this.conceptCode1 = value;
    }

    /**
     * Gets the value of the concept2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConcept2() {
        // This is a code string despite the name concept2. It may be null for the same reason as
        // conceptCode1.
        return concept2;
    }

    /**
     * Sets the value of the concept2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConcept2(String value) {
        this.concept2 = value;
    }

    /**
     * Gets the value of the namespaceId property.
     * 
     */
    public int getNamespaceId() {
        return namespaceId;
    }

    /**
     * Sets the value of the namespaceId property.
     * 
     */
    public void setNamespaceId(int value) {
        this.namespaceId = value;
    }

}
