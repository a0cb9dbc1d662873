/*
 * Carries the boolean returned for deleteDefiningConcept, bound by JAXB to the root element
 * deleteDefiningConceptResponse in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteDefiningConceptResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteDefiningConceptResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteDefiningConceptResponse {

    // The XML element return maps to _retval because return cannot be a Java identifier.
    @XmlElement(name = "return")
    protected boolean _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public boolean getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(boolean value) {
        // Setting false cannot be told apart from never setting the value.
        this._retval = value;
    }

}
