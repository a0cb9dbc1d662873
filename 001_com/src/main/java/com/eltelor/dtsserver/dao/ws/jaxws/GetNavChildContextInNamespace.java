package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TNamespace;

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
@XmlType(name = "getNavChildContextInNamespace", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "focusConcept",
    "focusConceptASD",
    "namespace"
})
@XmlRootElement(name = "getNavChildContextInNamespace", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNavChildContextInNamespace {

    // Typed as TConcept, whereas GetNavChildContext takes a TOntylogConcept. The two request
    // shapes differ in element types as well as in the extra namespace.
    @XmlElement(name = "focusConcept")
    protected TConcept focusConcept;
    // May be null when the element is absent from the request; nothing here supplies a default.
    @XmlElement(name = "focusConceptASD")
    protected TConceptAttributeSetDescriptor focusConceptASD;
    // namespace is last in propOrder, so it is marshalled after focusConcept and focusConceptASD.
    // Reordering the list changes the element sequence clients send.
    @XmlElement(name = "namespace")
    protected TNamespace namespace;

    /**
     * Gets the value of the focusConcept property.
     * 
     * @return
     *     possible object is
     *     {@link TConcept }
     *     
     */
    public TConcept getFocusConcept() {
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
     * Gets the value of the namespace property.
     * 
     * @return
     *     possible object is
     *     {@link TNamespace }
     *     
     */
    public TNamespace getNamespace() {
        // Returns null if no namespace element was sent.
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
        // The namespace object is kept by reference, not copied.
        this.namespace = value;
    }

}
