/*
 * A JAXB wrapper with one boolean for the deletePropertyType result, using the root element
 * deletePropertyTypeResponse in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds fields here, so the accessors are not part of the XML mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deletePropertyTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deletePropertyTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeletePropertyTypeResponse {

    // Maps to the element return; the field is primitive, so an absent element means false.
    @XmlElement(name = "return")
    protected boolean _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public boolean getReturn() {
        // Returns the same value JAXB read from return.
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(boolean value) {
        this._retval = value;
    }

}
