package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getConceptChildRoots complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getConceptChildRoots", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "rootConceptASD",
    "namespaceId"
})
@XmlRootElement(name = "getConceptChildRoots", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetConceptChildRoots {

    // propOrder puts rootConceptASD before namespaceId, fixing that element order in the XML. A
    // null descriptor is left out of the output rather than sent empty.
    @XmlElement(name = "rootConceptASD")
    protected TConceptAttributeSetDescriptor rootConceptASD;
    // Primitive, so it is always written; when never set it goes out as 0.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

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
        // Keeps the caller's descriptor reference, not a copy.
        this.rootConceptASD = value;
    }

    /**
     * Gets the value of the namespaceId property.
     * 
     */
    public int getNamespaceId() {
        return namespaceId;
    }

    /**
     * Sets the value of the namespaceId property.
     * 
     */
    public void setNamespaceId(int value) {
        this.namespaceId = value;
    }

}
