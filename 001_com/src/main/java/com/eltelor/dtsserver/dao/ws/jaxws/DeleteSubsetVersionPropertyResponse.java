/*
 * Response wrapper for deleteSubsetVersionProperty; JAXB maps its one boolean field to a "return"
 * element in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteSubsetVersionPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteSubsetVersionPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteSubsetVersionPropertyResponse {

    // With field access, unmarshalling fills this value straight from the XML and marshalling
    // reads it straight from the field; as a primitive, it is always emitted.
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
