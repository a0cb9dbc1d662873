package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchConceptHistory complex type.
 * 
 */
@XmlRootElement(name = "fetchConceptHistory", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchConceptHistory", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "conceptId",
    "namespaceId",
    "fromTime",
    "asd"
})
public class FetchConceptHistory {

    // Fields are bound directly (FIELD access), so the XmlElement names and propOrder fix the wire
    // format, not the getters. Elements are written as conceptId, namespaceId, fromTime, asd, in
    // that order.
    @XmlElement(name = "conceptId")
    protected int conceptId;
    // As an int, namespaceId is always written. A missing element reads back as 0, which looks the
    // same as a sent 0.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    // fromTime is a reference. When it is null the element is left out of the message.
    @XmlElement(name = "fromTime")
    protected Calendar fromTime;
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
     * Gets the value of the fromTime property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getFromTime() {
        return fromTime;
    }

    /**
     * Sets the value of the fromTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setFromTime(Calendar value) {
        // Keeps the caller's Calendar itself, so changing it afterwards changes this request.
        this.fromTime = value;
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
