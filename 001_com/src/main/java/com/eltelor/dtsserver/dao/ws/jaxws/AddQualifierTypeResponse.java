package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names the Java field, returnValue, not the element. Writing return there makes JAXB
 * reject the class when the context is built.
 */
@XmlRootElement(name = "addQualifierTypeResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addQualifierTypeResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "returnValue"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddQualifierTypeResponse {

    // The field cannot be called return, a Java keyword, so the element name is set here. A null
    // value is left out of the XML.
    @XmlElement(name = "return")
    protected TQualifierType returnValue;

    /**
     * Gets the value of the returnValue property.
     * 
     * @return
     *     possible object is
     *     {@link TQualifierType }
     *     
     */
    public TQualifierType getReturn() {
        return returnValue;
    }

    /**
     * Sets the value of the returnValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link TQualifierType }
     *     
     */
    public void setReturn(TQualifierType value) {
        this.returnValue = value;
    }

}
