/*
 * Binds the updateSubsetResponse XML element, whose only child return holds a TSubset, to this
 * object for JAXB marshalling and unmarshalling.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubset;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "updateSubsetResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateSubsetResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateSubsetResponse {

    // Left null when the return element is absent from the input. With field access, JAXB sets
    // this field directly, not through setReturn.
    @XmlElement(name = "return")
    protected TSubset _retval;

    /**
     * Gets the value of the return property.
     * 
     */
    public TSubset getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(TSubset value) {
        this._retval = value;
    }

}
