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
 * Request wrapper with three object parameters, written in propOrder order. Its fields match
 * GetAssociationNavParentContext, and only the root element name separates the two operations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAssociationNavChildContext", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "focusConcept",
    "focusConceptASD",
    "associationType"
})
@XmlRootElement(name = "getAssociationNavChildContext", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAssociationNavChildContext {

    // This is null when the element is absent. A null field is omitted on marshal, so the receiver
    // sees it as missing, not empty.
    @XmlElement(name = "focusConcept")
    protected TConcept focusConcept;
    // The propOrder entry must spell this field name exactly, including the capitalised ASD.
    @XmlElement(name = "focusConceptASD")
    protected TConceptAttributeSetDescriptor focusConceptASD;
    // This is also null when absent.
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
        // This returns the stored object, not a copy.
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
