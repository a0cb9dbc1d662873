package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for deletePropertyType carrying one TPropertyType. The root name and namespace
 * must stay as they are for existing callers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deletePropertyType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "propertyType"
})
@XmlRootElement(name = "deletePropertyType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeletePropertyType {

    // Null when the propertyType element is missing. This name must match the propOrder entry.
    @XmlElement(name = "propertyType")
    protected TPropertyType propertyType;

    /**
     * Gets the value of the propertyType property.
     * 
     * @return
     *     possible object is
     *     {@link TPropertyType }
     *     
     */
    public TPropertyType getPropertyType() {
        return propertyType;
    }

    /**
     * Sets the value of the propertyType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TPropertyType }
     *     
     */
    public void setPropertyType(TPropertyType value) {
        this.propertyType = value;
    }

}
