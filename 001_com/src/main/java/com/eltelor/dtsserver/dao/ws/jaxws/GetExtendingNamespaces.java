package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getExtendingNamespaces complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getExtendingNamespaces">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="subsNamespaceId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getExtendingNamespaces", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsNamespaceId"
})
@XmlRootElement(name = "getExtendingNamespaces", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetExtendingNamespaces {

    // Bound directly by JAXB under field access. Primitive, so an absent subsNamespaceId element
    // leaves 0, indistinguishable from a sent 0.
    @XmlElement(name = "subsNamespaceId")
    protected int subsNamespaceId;

    /**
     * Gets the value of the subsNamespaceId property.
     * 
     */
    public int getSubsNamespaceId() {
        // Returns 0 when nothing was set or received.
        return subsNamespaceId;
    }

    /**
     * Sets the value of the subsNamespaceId property.
     * 
     */
    public void setSubsNamespaceId(int value) {
        // No validation; the value is kept as given.
        this.subsNamespaceId = value;
    }

}
