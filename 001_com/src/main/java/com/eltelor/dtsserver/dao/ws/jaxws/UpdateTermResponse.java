/*
 * Binds the updateTermResponse element, with one TTerm in its return child, to this object for
 * JAXB.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "updateTermResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateTermResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateTermResponse {

    // The element name return differs from the field name _retval. propOrder refers to the field,
    // so renaming the field means editing propOrder too, or JAXB rejects the class when the
    // context is built.
    @XmlElement(name = "return")
    protected TTerm _retval;

    /**
     * Gets the value of the return property.
     * 
     */
    public TTerm getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(TTerm value) {
        this._retval = value;
    }

}
