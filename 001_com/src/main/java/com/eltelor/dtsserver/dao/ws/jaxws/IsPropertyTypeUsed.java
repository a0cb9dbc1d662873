package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for isPropertyTypeUsed. It carries the whole TPropertyType rather than an id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isPropertyTypeUsed", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "propType"
})
@XmlRootElement(name = "isPropertyTypeUsed", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsPropertyTypeUsed {

    // The element name "propType" must stay in step with propOrder. This is null when the element
    // is absent.
    @XmlElement(name = "propType")
    protected TPropertyType propType;

    /**
     * Gets the value of the propType property.
     * 
     * @return
     *     possible object is
     *     {@link TPropertyType }
     *     
     */
    public TPropertyType getPropType() {
        return propType;
    }

    /**
     * Sets the value of the propType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TPropertyType }
     *     
     */
    public void setPropType(TPropertyType value) {
        this.propType = value;
    }

}
