/*
 * JAXB-bound reply wrapper for the deleteRoleType operation, holding just a boolean result that is
 * written and read as a single "return" element in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteRoleTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteRoleTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteRoleTypeResponse {

    // A Java field cannot be named return, so the annotation supplies that element name for
    // _retval.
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
