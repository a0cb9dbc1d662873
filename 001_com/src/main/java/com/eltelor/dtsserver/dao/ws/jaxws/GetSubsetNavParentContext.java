package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for getSubsetNavParentContext. It has the same four elements in the same order
 * as the child-context request: focusConcept, subsetId, namespace, focusConceptASD. propOrder must
 * list every bound field, or JAXB rejects the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetNavParentContext", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "focusConcept",
    "subsetId",
    "namespace",
    "focusConceptASD"
})
@XmlRootElement(name = "getSubsetNavParentContext", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetNavParentContext {

    // The three object fields remain null if the matching element is missing. This class does not
    // require them.
    @XmlElement(name = "focusConcept")
    protected TOntylogConcept focusConcept;
    // Because subsetId is an int, an absent element reads as 0, the same as an explicit zero.
    @XmlElement(name = "subsetId")
    protected int subsetId;
    @XmlElement(name = "namespace")
    protected TNamespace namespace;
    @XmlElement(name = "focusConceptASD")
    protected TConceptAttributeSetDescriptor focusConceptASD;

    /**
     * Gets the value of the focusConcept property.
     * 
     * @return
     *     possible object is
     *     {@link TOntylogConcept }
     *     
     */
    public TOntylogConcept getFocusConcept() {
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
        // Keeps the caller's reference rather than copying it.
        this.focusConcept = value;
    }

    /**
     * Gets the value of the subsetId property.
     * 
     */
    public int getSubsetId() {
        return subsetId;
    }

    /**
     * Sets the value of the subsetId property.
     * 
     */
    public void setSubsetId(int value) {
        this.subsetId = value;
    }

    /**
     * Gets the value of the namespace property.
     * 
     * @return
     *     possible object is
     *     {@link TNamespace }
     *     
     */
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

}
