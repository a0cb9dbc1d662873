package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="namespace" type="{http://eltelor.com/dtsserver/types}TNamespace"/>
 *         &lt;element name="property" type="{http://eltelor.com/dtsserver/types}TProperty"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "namespace",
    "property"
})
@XmlRootElement(name = "NamespacePropertyRequest", namespace = "http://eltelor.com/dtsserver/types")
public class NamespacePropertyRequest
    implements Serializable
{

    // Elements are written in propOrder order, namespace then property, whatever the field order
    // here. Every mapped getter must be listed there.
    private TNamespace namespace;
    private TProperty property;

    public NamespacePropertyRequest() {
        super();
    }

    /**
     * Gets the value of the namespace property.
     * 
     * @return
     *     possible object is
     *     {@link TNamespace }
     *     
     */
    @XmlElement(name = "namespace", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TNamespace getNamespace() {
        // Marked required only for the schema. A request unmarshalled without schema validation
        // can still arrive with this null.
        return namespace;
    }

    /**
     * Sets the value of the namespace property.
     * 
     * @param value
     *     allowed object is
     *     {@link TNamespace }
     *     
     */
    public void setNamespace(TNamespace value) {
        this.namespace = value;
    }

    /**
     * Gets the value of the property property.
     * 
     * @return
     *     possible object is
     *     {@link TProperty }
     *     
     */
    @XmlElement(name = "property", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TProperty getProperty() {
        // As with namespace, this can be null despite required = true, for example after a default
        // construction or a lenient unmarshal.
        return property;
    }

    /**
     * Sets the value of the property property.
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty }
     *     
     */
    public void setProperty(TProperty value) {
        this.property = value;
    }

}
