package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getConceptPropertyQualifierTypes complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getConceptPropertyQualifierTypes">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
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
@XmlType(name = "getConceptPropertyQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "getConceptPropertyQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetConceptPropertyQualifierTypes {

    // Accessed directly by JAXB under field access. Being primitive, it defaults to 0, so a
    // request without namespaceId cannot be told apart from one asking for namespace 0.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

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
        // No validation; the value is kept unchanged.
        this.namespaceId = value;
    }

}
