package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper whose fields match GetAssociationNavChildContext. Only the root element name
 * distinguishes the two operations, and elements are written in propOrder order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAssociationNavParentContext", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "focusConcept",
    "focusConceptASD",
    "associationType"
})
@XmlRootElement(name = "getAssociationNavParentContext", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAssociationNavParentContext {

  
    // This is null when the element is absent. A null value is omitted on marshal, not sent as an
    // empty element.
    @XmlElement(name = "focusConcept")
    protected TConcept focusConcept;
    // propOrder must name this field exactly, including the capitalised ASD, or JAXB context
    // creation fails.
    @XmlElement(name = "focusConceptASD")
    protected TConceptAttributeSetDescriptor focusConceptASD;
    // This is null when absent as well.
    @XmlElement(name = "associationType")
    protected TAssociationType associationType;

    /**
     * Gets the value of the focusConcept property.
     * 
     * @return
     *     possible object is
     *     {@link TConcept }
     *     
     */
    public TConcept getFocusConcept() {
        // This returns the stored object, not a copy, so edits made through it change the request.
        return focusConcept;
    }

    /**
     * Sets the value of the focusConcept property.
     * 
     * @param value
     *     allowed object is
     *     {@link TConcept }
     *     
     */
    public void setFocusConcept(TConcept value) {
        this.focusConcept = value;
    }

    /**
     * Gets the value of the focusConceptASD property.
     * 
     * @return
     *     possible object is
     *     {@link TConceptAttributeSetDescriptor }
     *     
     */
    public TConceptAttributeSetDescriptor getFocusConceptASD() {
        return focusConceptASD;
    }

    /**
     * Sets the value of the focusConceptASD property.
     * 
     * @param value
     *     allowed object is
     *     {@link TConceptAttributeSetDescriptor }
     *     
     */
    public void setFocusConceptASD(TConceptAttributeSetDescriptor value) {
        this.focusConceptASD = value;
    }

    /**
     * Gets the value of the associationType property.
     * 
     * @return
     *     possible object is
     *     {@link TAssociationType }
     *     
     */
    public TAssociationType getAssociationType() {
        return associationType;
    }

    /**
     * Sets the value of the associationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAssociationType }
     *     
     */
    public void setAssociationType(TAssociationType value) {
        this.associationType = value;
    }

   

}
