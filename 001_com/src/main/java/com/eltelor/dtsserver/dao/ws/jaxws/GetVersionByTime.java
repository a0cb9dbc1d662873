package com.eltelor.dtsserver.dao.ws.jaxws;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for getVersionByTime. FIELD access binds the fields, not the getters, and
 * propOrder puts namespaceId before time in the message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getVersionByTime", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId",
    "time"
})
@XmlRootElement(name = "getVersionByTime", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetVersionByTime {

    // As a primitive, namespaceId reads as 0 when the element is absent, so a missing id looks the
    // same as id 0.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    // JAXB maps Calendar to xs:dateTime by default. It stays null when the element is absent.
    @XmlElement(name = "time")
    protected Calendar time;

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
     * Gets the value of the time property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getTime() {
        return time;
    }

    /**
     * Sets the value of the time property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setTime(Calendar value) {
        this.time = value;
    }

}
