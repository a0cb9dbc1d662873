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
    "focusConceptAsd"
})
@XmlRootElement(name = "NavContextRequest", namespace = "http://eltelor.com/dtsserver/types")
public class NavContextRequest
    implements Serializable
{

    // Same shape as NavContextInNamespaceRequest without the namespace element. On the wire, only
    // the root element name tells the two apart.
    private TOntylogConcept focusConcept;
    private TConceptAttributeSetDescriptor focusConceptAsd;

    public NavContextRequest() {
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
        // Null until it is set or unmarshalled. A missing focusConcept element is not rejected
        // unless the unmarshaller validates against a schema.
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
     * Gets the value of the focusConceptAsd property.
     * 
     * @return
     *     possible object is
     *     {@link TConceptAttributeSetDescriptor }
     *     
     */
    @XmlElement(name = "focusConceptAsd", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TConceptAttributeSetDescriptor getFocusConceptAsd() {
        // The element name is fixed by the annotation. Renaming this getter changes only the JAXB
        // property name, which then has to be updated in propOrder.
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
