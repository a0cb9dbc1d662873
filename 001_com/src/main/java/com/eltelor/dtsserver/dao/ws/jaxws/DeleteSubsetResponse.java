/*
 * Boolean result wrapper for deleteSubset, bound by JAXB to a deleteSubsetResponse root element
 * whose only child is "return".
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Because of XmlRootElement, an instance can be marshalled or unmarshalled on its own as a
 * complete message element, not only when nested inside another type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteSubsetResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteSubsetResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteSubsetResponse {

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
