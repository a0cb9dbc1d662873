/*
 * Wraps the boolean result of an updateDefiningRole call in an updateDefiningRoleResponse element,
 * exposed to Java as getReturn and setReturn.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateDefiningRoleResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "updateDefiningRoleResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateDefiningRoleResponse {

    // Mapped to the return element. A primitive cannot be null, so it is always marshalled and
    // reads as false when the element is missing on input.
    @XmlElement(name = "return")
    protected boolean _retval;

    /**
     * 
     * @return
     *     returns boolean
     */
    public boolean getReturn() {
        return _retval;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link boolean }
     */
    public void setReturn(boolean value) {
        this._retval = value;
    }

}
