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
@XmlType(name = "getNavParentContextInNamespace", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "focusConcept",
    "focusConceptASD",
    "namespace"
})
@XmlRootElement(name = "getNavParentContextInNamespace", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNavParentContextInNamespace {

    // Typed as TConcept, whereas GetNavParentContext takes a TOntylogConcept. With the added
    // namespace, the two requests differ in more than their root element name.
    @XmlElement(name = "focusConcept")
    protected TConcept focusConcept;
    // Absent elements unmarshal as null, and this class fills in no defaults for any field.
    @XmlElement(name = "focusConceptASD")
    protected TConceptAttributeSetDescriptor focusConceptASD;
    // Last in propOrder, so it is marshalled after both focus elements. Changing propOrder changes
    // the element sequence that clients produce and expect.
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
        // Access is by field, so renaming the getters does not change the XML.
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
        // Null if the request carried no namespace element.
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
        // Stored by reference, not copied.
        this.namespace = value;
    }

}
