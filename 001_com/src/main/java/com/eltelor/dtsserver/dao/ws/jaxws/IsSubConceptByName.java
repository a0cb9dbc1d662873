package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for isSubConceptByName complex type.
 * 
 * <p>The following schema
 * fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="isSubConceptByName">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="conceptName1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="conceptName2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
@XmlType(name = "isSubConceptByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "conceptName1",
    "conceptName2",
    "namespaceId"
})
@XmlRootElement(name = "isSubConceptByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsSubConceptByName {

    // Both names are optional strings, so either may be null after unmarshalling. JAXB assigns
    // them directly through field access.
    @XmlElement(name = "conceptName1")
    protected String conceptName1;
    @XmlElement(name = "conceptName2")
    protected String conceptName2;
    // This is required by the schema and held as a primitive int. It is always serialized and goes
    // out as 0 when never set.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    /**
     * Gets the value of the conceptName1 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConceptName1() {
        // This may be null when conceptName1 was omitted from the request.
        return conceptName1;
    }

    /**
     * Sets the value of the conceptName1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConceptName1(String value) {
        this.conceptName1 = value;
    }

    /**
     * Gets the value of the conceptName2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConceptName2() {
        // This may be null when conceptName2 was omitted from the request.
        return conceptName2;
    }

    /**
     * Sets the value of the conceptName2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConceptName2(String value) {
        this.conceptName2 = value;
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
