package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchSubsetConcepts complex type.
 * 
 */
@XmlRootElement(name = "fetchSubsetConcepts", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchSubsetConcepts", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId",
    "snapshotTime",
    "asd"
})
public class FetchSubsetConcepts {

    // FIELD access makes these annotated fields the message: subsetId, snapshotTime, asd, in
    // propOrder order. subsetId is an int, so it is always sent and reads as 0 when absent.
    @XmlElement(name = "subsetId")
    protected int subsetId;
    // snapshotTime is a Calendar. When it is null the element is left out.
    @XmlElement(name = "snapshotTime")
    protected Calendar snapshotTime;
    // A null asd is likewise omitted rather than sent empty.
    @XmlElement(name = "asd")
    protected TConceptAttributeSetDescriptor asd;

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
     * Gets the value of the snapshotTime property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getSnapshotTime() {
        return snapshotTime;
    }

    /**
     * Sets the value of the snapshotTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setSnapshotTime(Calendar value) {
        // Keeps the caller's Calendar, so changing it later alters this request.
        this.snapshotTime = value;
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
