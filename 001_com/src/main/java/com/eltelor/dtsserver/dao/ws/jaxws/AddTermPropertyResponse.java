package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root name and namespace identify this reply on the wire and must stay matched to the
 * addTermProperty call.
 */
@XmlRootElement(name = "addTermPropertyResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addTermPropertyResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "returnValue"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddTermPropertyResponse {

    // return is a Java keyword, so the field is named returnValue and the element name is set
    // here.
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
