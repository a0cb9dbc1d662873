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
 *         &lt;element name="focusConcept" type="{http://eltelor.com/dtsserver/types}TOntylogConcept"/>
 *         &lt;element name="namespace" type="{http://eltelor.com/dtsserver/types}TNamespace"/>
 *         &lt;element name="focusConceptAsd" type="{http://eltelor.com/dtsserver/types}TConceptAttributeSetDescriptor"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "focusConcept",
    "namespace",
    "focusConceptAsd"
})
@XmlRootElement(name = "NavContextInNamespaceRequest", namespace = "http://eltelor.com/dtsserver/types")
public class NavContextInNamespaceRequest
    implements Serializable
{

    // XML order is focusConcept, namespace, focusConceptAsd, as set by propOrder. That list must
    // name every property mapped from the getters, or creating the JAXBContext fails.
    private TOntylogConcept focusConcept;
    private TNamespace namespace;
    private TConceptAttributeSetDescriptor focusConceptAsd;

    public NavContextInNamespaceRequest() {
        super();
    }

    /**
     * Gets the value of the focusConcept property.
     * 
     * @return
     *     possible object is
     *     {@link TOntylogConcept }
     *     
     */
    @XmlElement(name = "focusConcept", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TOntylogConcept getFocusConcept() {
        // Null until it is set or unmarshalled. required = true only shapes a generated schema and
        // is not checked on a plain unmarshal.
        return focusConcept;
    }

    /**
     * Sets the value of the focusConcept property.
     * 
     * @param value
     *     allowed object is
     *     {@link TOntylogConcept }
     *     
     */
    public void setFocusConcept(TOntylogConcept value) {
        this.focusConcept = value;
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
        // Also required only in the schema sense, so a missing namespace element leaves this null.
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
     * Gets the value of the focusConceptAsd property.
     * 
     * @return
     *     possible object is
     *     {@link TConceptAttributeSetDescriptor }
     *     
     */
    @XmlElement(name = "focusConceptAsd", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TConceptAttributeSetDescriptor getFocusConceptAsd() {
        // The element name comes from the annotation, not the getter, and both read
        // focusConceptAsd. Renaming the getter changes the property name that propOrder must use,
        // but not the XML tag.
        return focusConceptAsd;
    }

    /**
     * Sets the value of the focusConceptAsd property.
     * 
     * @param value
     *     allowed object is
     *     {@link TConceptAttributeSetDescriptor }
     *     
     */
    public void setFocusConceptAsd(TConceptAttributeSetDescriptor value) {
        this.focusConceptAsd = value;
    }

}
