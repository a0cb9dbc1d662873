/*
 * Holds the boolean outcome of deleteConceptProperty, marshalled by JAXB as the root element
 * deleteConceptPropertyResponse in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteConceptPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteConceptPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteConceptPropertyResponse {

    // The element is named return, which Java reserves, so the field is _retval; propOrder names
    // the field, not the element.
    @XmlElement(name = "return")
    protected boolean _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public boolean getReturn() {
        // Gives false when the unmarshalled XML lacked the element.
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
