package com.eltelor.dtsserver.dao.ws.jaxws;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper. propOrder puts subsetId before time in the marshalled XML, so reordering it
 * changes the wire format.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetVersionByTime", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId",
    "time"
})
@XmlRootElement(name = "getSubsetVersionByTime", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetVersionByTime {

    @XmlElement(name = "subsetId")
    protected int subsetId;
    // JAXB maps Calendar to xs:dateTime by default. The element is not nillable, so a null time is
    // left out of the marshalled request.
    @XmlElement(name = "time")
    protected Calendar time;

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
        // Keeps the caller's Calendar instance, so mutating it afterwards changes what gets sent.
        this.time = value;
    }

}
