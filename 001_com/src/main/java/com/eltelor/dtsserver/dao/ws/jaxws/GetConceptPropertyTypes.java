package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getConceptPropertyTypes complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getConceptPropertyTypes">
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
@XmlType(name = "getConceptPropertyTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "getConceptPropertyTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetConceptPropertyTypes {

    // JAXB writes and reads this field directly. As an int it has no null state: absent in the XML
    // or never set, it reads 0.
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
        // Any int is stored; nothing here rejects 0 or negatives.
        this.namespaceId = value;
    }

}
