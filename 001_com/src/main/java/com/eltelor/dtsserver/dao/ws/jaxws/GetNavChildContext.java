package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Navigate the ontylog hierarchy from the child perspective. Find children
 * of the specified focus concept and return them. Each returned concept will
 * contain 'roleGroups' that represent the relationship between the child concept and parent
 * focus concept. The collective set of 'roleGroup's represent the "contexts" of the parent to
 * child relationships.
 * This navigation is related to the Ontylog 'ChildNavigator'.
 * <p>In the NavCodes method the parent is referred to as 'fromSet'
 * and the child as 'toSet'
 * <p>Both concept histories must be compatible.
 * If the focus concept is representative and the working history is not, the best compatible
 * rep concept will be returned in the output as the focus concept.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getNavChildContext", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "focusConcept",
    "focusConceptASD"
})
@XmlRootElement(name = "getNavChildContext", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNavChildContext {

    // Unlike the InNamespace variant, this request takes a TOntylogConcept and no namespace.
    // propOrder fixes the wire order, with focusConcept before focusConceptASD.
    @XmlElement(name = "focusConcept")
    protected TOntylogConcept focusConcept;
    // Both fields are bound by field access and stay null if their element is absent. The getters
    // return whatever was unmarshalled and supply no default.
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
        // Stored by reference, so later changes to the passed concept change what is sent.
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
        // Renaming this field needs the same change in propOrder, since propOrder names fields.
        this.focusConceptASD = value;
    }

}
