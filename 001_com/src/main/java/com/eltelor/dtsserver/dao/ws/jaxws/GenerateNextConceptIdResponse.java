/*
 * Wraps the int, not long, result of the generateNextConceptId operation as one "return" element
 * in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generateNextConceptIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "generateNextConceptIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GenerateNextConceptIdResponse {

    @XmlElement(name = "return")
    protected int _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public int getReturn() {
        // Returns 0 when the unmarshalled XML had no "return" element, since the int field keeps
        // its default.
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(int value) {
        // No range check is made; any int is marshalled as given.
        this._retval = value;
    }

}
