package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for deleteQualifierType carrying one TQualifierType. The root name and namespace
 * define the message on the wire.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteQualifierType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "qualifierType"
})
@XmlRootElement(name = "deleteQualifierType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteQualifierType {

    // Null when the qualifierType element is absent. Renaming the field requires changing
    // propOrder as well.
    @XmlElement(name = "qualifierType")
    protected TQualifierType qualifierType;

    /**
     * Gets the value of the qualifierType property.
     * 
     * @return
     *     possible object is
     *     {@link TQualifierType }
     *     
     */
    public TQualifierType getQualifierType() {
        return qualifierType;
    }

    /**
     * Sets the value of the qualifierType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TQualifierType }
     *     
     */
    public void setQualifierType(TQualifierType value) {
        this.qualifierType = value;
    }

}
