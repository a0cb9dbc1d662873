/*
 * Message body returned by deleteRootConcept: one boolean outcome that JAXB maps to a "return"
 * element in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteRootConceptResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteRootConceptResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteRootConceptResponse {

    // Being a primitive, the flag is always marshalled; unmarshalling a message that lacks the
    // element leaves it at its default of false.
    @XmlElement(name = "return")
    protected boolean _retval;

    /**
     * Gets the value of the return property.
     * 
     */
    public boolean getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(boolean value) {
        this._retval = value;
    }

}
