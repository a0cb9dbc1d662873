/*
 * Maps the updateVersionResponse element in the dtsquery namespace to an object whose only content
 * is a TContentVersion under the child element return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "updateVersionResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateVersionResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateVersionResponse {

    @XmlElement(name = "return")
    protected TContentVersion _retval;

    /**
     * Gets the value of the return property.
     * 
     */
    public TContentVersion getReturn() {
        // Returns whatever JAXB or setReturn last stored, or null if the return element was
        // missing. The stored object itself is returned, not a copy.
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(TContentVersion value) {
        this._retval = value;
    }

}
