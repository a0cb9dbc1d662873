package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper element for the addQualifierType call. Its root name and namespace must stay the same on
 * both sides, or incoming XML no longer unmarshals into this class.
 */
@XmlRootElement(name = "addQualifierType", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addQualifierType", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "newQualifierType"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddQualifierType {

    // Field access binds this field directly. A missing newQualifierType element leaves it null.
    @XmlElement(name = "newQualifierType")
    protected TQualifierType newQualifierType;

    /**
     * Gets the value of the newQualifierType property.
     * 
     * @return
     *     possible object is
     *     {@link TQualifierType }
     *     
     */
    public TQualifierType getNewQualifierType() {
        return newQualifierType;
    }

    /**
     * Sets the value of the newQualifierType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TQualifierType }
     *     
     */
    public void setNewQualifierType(TQualifierType value) {
        this.newQualifierType = value;
    }

}
