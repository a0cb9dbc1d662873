package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TNamespace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Children are written in propOrder sequence: rootConceptASD, namespace, subsetId. Reordering this
 * list changes the XML, and peers that expect the current sequence can then fail to read it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetConceptChildRoots", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "rootConceptASD",
    "namespace",
    "subsetId"
})
@XmlRootElement(name = "getSubsetConceptChildRoots", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetConceptChildRoots {

    // Object-typed fields remain null when their element is missing from the request.
    @XmlElement(name = "rootConceptASD")
    protected TConceptAttributeSetDescriptor rootConceptASD;
    @XmlElement(name = "namespace")
    protected TNamespace namespace;
    // subsetId is a primitive, so an absent element yields 0, the same as a zero that was sent.
    @XmlElement(name = "subsetId")
    protected int subsetId;

    /**
     * Gets the value of the rootConceptASD property.
     * 
     * @return
     *     possible object is
     *     {@link TConceptAttributeSetDescriptor }
     *     
     */
    public TConceptAttributeSetDescriptor getRootConceptASD() {
        return rootConceptASD;
    }

    /**
     * Sets the value of the rootConceptASD property.
     * 
     * @param value
     *     allowed object is
     *     {@link TConceptAttributeSetDescriptor }
     *     
     */
    public void setRootConceptASD(TConceptAttributeSetDescriptor value) {
        // Keeps the caller's reference, not a copy.
        this.rootConceptASD = value;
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

}
