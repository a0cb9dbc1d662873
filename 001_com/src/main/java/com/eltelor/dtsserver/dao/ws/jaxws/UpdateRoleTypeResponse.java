/*
 * Wraps the boolean result of an updateRoleType call in an updateRoleTypeResponse element under
 * the child name return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateRoleTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "updateRoleTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateRoleTypeResponse {

    // Unlike the response that returns a TPropertyType, this result is a primitive boolean. It is
    // always marshalled and defaults to false when the return element is missing on input.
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
