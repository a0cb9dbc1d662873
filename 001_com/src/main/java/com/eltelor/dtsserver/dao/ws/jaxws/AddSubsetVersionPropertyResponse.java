package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element name and namespace must match the addSubsetVersionProperty reply exactly, or
 * the reply is not mapped to this class.
 */
@XmlRootElement(name = "addSubsetVersionPropertyResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addSubsetVersionPropertyResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "returnValue"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddSubsetVersionPropertyResponse {

    // The field is named returnValue because return is a keyword. The element on the wire is still
    // return.
    @XmlElement(name = "return")
    protected TProperty returnValue;

    /**
     * Gets the value of the returnValue property.
     * 
     * @return
     *     possible object is
     *     {@link TProperty }
     *     
     */
    public TProperty getReturn() {
        return returnValue;
    }

    /**
     * Sets the value of the returnValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty }
     *     
     */
    public void setReturn(TProperty value) {
        this.returnValue = value;
    }

}
