package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for findConceptById. propOrder fixes the child order on the wire as conceptId,
 * namespaceId, asd. Reordering the field declarations alone does not change it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findConceptById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "conceptId",
    "namespaceId",
    "asd"
})
@XmlRootElement(name = "findConceptById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptById {

    // This is a primitive int, so a missing conceptId element unmarshals as 0. That cannot be told
    // apart from an explicit 0.
    @XmlElement(name = "conceptId")
    protected int conceptId;
    // This is also a primitive int, so a missing namespaceId reads as 0.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    // This is a reference type, so it stays null when the asd element is absent.
    @XmlElement(name = "asd")
    protected TConceptAttributeSetDescriptor asd;

    /**
     * Gets the value of the conceptId property.
     * 
     */
    public int getConceptId() {
        return conceptId;
    }

    /**
     * Sets the value of the conceptId property.
     * 
     */
    public void setConceptId(int value) {
        this.conceptId = value;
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

    /**
     * Gets the value of the asd property.
     * 
     * @return
     *     possible object is
     *     {@link TConceptAttributeSetDescriptor }
     *     
     */
    public TConceptAttributeSetDescriptor getAsd() {
        return asd;
    }

    /**
     * Sets the value of the asd property.
     * 
     * @param value
     *     allowed object is
     *     {@link TConceptAttributeSetDescriptor }
     *     
     */
    public void setAsd(TConceptAttributeSetDescriptor value) {
        this.asd = value;
    }

}
