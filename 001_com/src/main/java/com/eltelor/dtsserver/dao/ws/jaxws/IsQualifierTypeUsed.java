package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for isQualifierTypeUsed. It carries the whole TQualifierType rather than an id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isQualifierTypeUsed", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "type"
})
@XmlRootElement(name = "isQualifierTypeUsed", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsQualifierTypeUsed {

    // The element is named "type", unlike the sibling requests. This is null when the element is
    // absent.
    @XmlElement(name = "type")
    protected TQualifierType type;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link TQualifierType }
     *     
     */
    public TQualifierType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link TQualifierType }
     *     
     */
    public void setType(TQualifierType value) {
        this.type = value;
    }

}
