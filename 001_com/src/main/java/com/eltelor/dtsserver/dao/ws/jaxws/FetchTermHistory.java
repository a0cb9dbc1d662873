package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchTermHistory complex type.
 * 
 */
@XmlRootElement(name = "fetchTermHistory", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchTermHistory", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "termId",
    "namespaceId",
    "fromTime",
    "asd"
})
public class FetchTermHistory {

    // Fields bind directly (FIELD access), in propOrder order: termId, namespaceId, fromTime, asd.
    // Renaming a field needs a matching propOrder change.
    @XmlElement(name = "termId")
    protected int termId;
    // Both ids are ints, so they are always sent and read as 0 when missing.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    // A null fromTime leaves the element out of the message.
    @XmlElement(name = "fromTime")
    protected Calendar fromTime;
    // A null asd is omitted as well.
    @XmlElement(name = "asd")
    protected TTermAttributeSetDescriptor asd;

    /**
     * Gets the value of the termId property.
     * 
     */
    public int getTermId() {
        return termId;
    }

    /**
     * Sets the value of the termId property.
     * 
     */
    public void setTermId(int value) {
        this.termId = value;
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
        // Keeps the caller's Calendar, so later changes to it alter this request.
        this.fromTime = value;
    }

    /**
     * Gets the value of the asd property.
     * 
     * @return
     *     possible object is
     *     {@link TTermAttributeSetDescriptor }
     *     
     */
    public TTermAttributeSetDescriptor getAsd() {
        return asd;
    }

    /**
     * Sets the value of the asd property.
     * 
     * @param value
     *     allowed object is
     *     {@link TTermAttributeSetDescriptor }
     *     
     */
    public void setAsd(TTermAttributeSetDescriptor value) {
        this.asd = value;
    }

}
