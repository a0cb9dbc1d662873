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
 *         &lt;element name="oldProperty" type="{http://eltelor.com/dtsserver/types}TProperty"/>
 *         &lt;element name="newProperty" type="{http://eltelor.com/dtsserver/types}TProperty"/>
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
    "oldProperty",
    "newProperty"
})
@XmlRootElement(name = "NamespacePropertyUpdateRequest", namespace = "http://eltelor.com/dtsserver/types")
public class NamespacePropertyUpdateRequest
    implements Serializable
{

    // Holds two independent TProperty values. Nothing here links them, checks that they differ, or
    // requires either to belong to namespace.
    private TNamespace namespace;
    private TProperty oldProperty;
    private TProperty newProperty;

    public NamespacePropertyUpdateRequest() {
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
     * Gets the value of the oldProperty property.
     * 
     * @return
     *     possible object is
     *     {@link TProperty }
     *     
     */
    @XmlElement(name = "oldProperty", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TProperty getOldProperty() {
        // Null until it is set or unmarshalled. required = true is not enforced when unmarshalling
        // without a schema.
        return oldProperty;
    }

    /**
     * Sets the value of the oldProperty property.
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty }
     *     
     */
    public void setOldProperty(TProperty value) {
        this.oldProperty = value;
    }

    /**
     * Gets the value of the newProperty property.
     * 
     * @return
     *     possible object is
     *     {@link TProperty }
     *     
     */
    @XmlElement(name = "newProperty", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TProperty getNewProperty() {
        // Kept apart from oldProperty, and setting one never affects the other. The same object
        // can still be passed to both setters.
        return newProperty;
    }

    /**
     * Sets the value of the newProperty property.
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty }
     *     
     */
    public void setNewProperty(TProperty value) {
        // Stores the reference as given, with no copy, so later changes to the passed TProperty
        // show in this request.
        this.newProperty = value;
    }

}
