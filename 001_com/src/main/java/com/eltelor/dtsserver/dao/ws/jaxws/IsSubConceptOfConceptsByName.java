package com.eltelor.dtsserver.dao.ws.jaxws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for isSubConceptOfConceptsByName complex type.
 * 
 * <p>The following schema
 * fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="isSubConceptOfConceptsByName">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="conceptName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="concepts" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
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
@XmlType(name = "isSubConceptOfConceptsByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "conceptName",
    "concepts",
    "namespaceId"
})
@XmlRootElement(name = "isSubConceptOfConceptsByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsSubConceptOfConceptsByName {

    // This is optional, so it may be null after unmarshalling.
    @XmlElement(name = "conceptName")
    protected String conceptName;
    // Each string becomes its own repeated concepts element, with no wrapper. The list has no
    // initializer, so it is null unless set or filled by unmarshalling.
    @XmlElement(name = "concepts")
    protected List<String> concepts;
    // This is a required int and always serialized, so it is sent as 0 when never set.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    /**
     * Gets the value of the conceptName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConceptName() {
        return conceptName;
    }

    /**
     * Sets the value of the conceptName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConceptName(String value) {
        this.conceptName = value;
    }

    /**
     * Gets the value of the concepts property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getConcepts() {
        // This returns the stored list or null. No empty list is created on demand.
        return this.concepts;
    }

    /**
     * Sets the value of the concepts property.
     * 
     */
    public void setConcepts(List<String> value) {
        // This keeps the passed list itself, so the caller's later changes to it affect this
        // request.
        this.concepts = value;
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
