/*
 * Binds the updateVersionPropertyResponse XML element to an object carrying one TProperty in the
 * child element return, converted by JAXB in both directions.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "updateVersionPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateVersionPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateVersionPropertyResponse {

    // Stays null if the return element is absent. Because the element is not nillable, a null
    // value is omitted on output rather than written as an empty element.
    @XmlElement(name = "return")
    protected TProperty _retval;

    /**
     * Gets the value of the return property.
     * 
     */
    public TProperty getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(TProperty value) {
        this._retval = value;
    }

}
