/*
 * Reply wrapper for deleteRoleTypeWithReferences, carrying a single boolean outcome that JAXB
 * binds to a "return" element under the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write _retval directly, so the getter and setter below serve
 * Java callers only and do not change the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteRoleTypeWithReferencesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteRoleTypeWithReferencesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteRoleTypeWithReferencesResponse {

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
