/*
 * Holds an old and a new TQualifierType as children of an updateQualifierType XML element. JAXB
 * reads and writes the two fields directly, so the getters and setters serve only Java callers and
 * are skipped during marshalling.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * oldQualifierType is written before newQualifierType. Both strings are field names, and a
 * mismatch after a rename makes JAXB refuse the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateQualifierType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldQualifierType",
    "newQualifierType"
})
@XmlRootElement(name = "updateQualifierType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateQualifierType {

    @XmlElement(name = "oldQualifierType")
    protected TQualifierType oldQualifierType;
    // The two fields share a type and differ only by element name. A null value is omitted from
    // the XML, and an absent element leaves the field null.
    @XmlElement(name = "newQualifierType")
    protected TQualifierType newQualifierType;

    /**
     * 
     * @return
     *     returns TQualifierType
     */
    public TQualifierType getOldQualifierType() {
        return oldQualifierType;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TQualifierType}
     */
    public void setOldQualifierType(TQualifierType value) {
        this.oldQualifierType = value;
    }

    /**
     * 
     * @return
     *     returns TQualifierType
     */
    public TQualifierType getNewQualifierType() {
        return newQualifierType;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TQualifierType}
     */
    public void setNewQualifierType(TQualifierType value) {
        this.newQualifierType = value;
    }

}
