/*
 * JAXB wrapper for the deleteSubsetVersionByName reply, whose single boolean result is carried as
 * the "return" element of the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names the lone field, and the type and root element take their names from these
 * strings rather than from the class name, so renaming the class leaves the XML unchanged.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteSubsetVersionByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteSubsetVersionByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteSubsetVersionByNameResponse {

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
