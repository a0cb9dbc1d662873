package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for findConceptByName. Children serialize as conceptName, namespaceId, asd.
 * propOrder entries are field names, so a field rename must be mirrored there.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findConceptByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "conceptName",
    "namespaceId",
    "asd"
})
@XmlRootElement(name = "findConceptByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptByName {

    // This is null when the element is absent. The string is stored as received, with no trimming
    // or checking here.
    @XmlElement(name = "conceptName")
    protected String conceptName;
    // This is a primitive int, so a missing namespaceId becomes 0 rather than null.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    // This is null when the asd element is absent.
    @XmlElement(name = "asd")
    protected TConceptAttributeSetDescriptor asd;

    /**
     * Gets the value of the conceptName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConceptName() {
        return conceptName;
    }

    /**
     * Sets the value of the conceptName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConceptName(String value) {
        this.conceptName = value;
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
