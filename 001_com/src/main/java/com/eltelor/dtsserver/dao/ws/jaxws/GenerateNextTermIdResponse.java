/*
 * Wraps the int result of the generateNextTermId operation as one "return" element in the dtsquery
 * namespace for JAXB marshalling.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generateNextTermIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "generateNextTermIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GenerateNextTermIdResponse {

    // The element is called "return", a Java keyword, so the field carries a different name; it
    // holds 0 until set or unmarshalled.
    @XmlElement(name = "return")
    protected int _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public int getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(int value) {
        this._retval = value;
    }

}
