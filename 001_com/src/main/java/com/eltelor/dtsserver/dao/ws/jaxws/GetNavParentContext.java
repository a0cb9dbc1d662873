package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Navigate the ontylog hierarchy from the parent perspective. Find parents
 * of the specified focus concept and return them. Each returned concept will
 * contain 'roleGroups' that represent the relationship between the focus concept and parent.
 * The collective set of 'roleGroup's represent the "contexts" of the parent to
 * child relationships.
 * This navigation is related to the Ontylog 'ParentNavigator'.
 * <p>Both concept histories must be compatible.
 * If the focus concept is representative and the working history is not, the best compatible
 * rep concept will be returned in the output as the focus concept.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getNavParentContext", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "focusConcept",
    "focusConceptASD"
})
@XmlRootElement(name = "getNavParentContext", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNavParentContext {

    // Takes a TOntylogConcept and no namespace, unlike GetNavParentContextInNamespace. propOrder
    // puts focusConcept before focusConceptASD, and the marshalled sequence follows it.
    @XmlElement(name = "focusConcept")
    protected TOntylogConcept focusConcept;
    // Left null if the request omits focusConceptASD; no default descriptor is filled in here.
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
        // The concept is stored by reference, so later changes to it affect what is sent.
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
        // With field access this getter plays no part in binding; JAXB reads the field directly.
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
