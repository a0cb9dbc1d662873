/*
 * JAXB-bound reply to isAssociationTypeUsed, returning a single boolean as the return element of
 * the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isAssociationTypeUsedResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "isAssociationTypeUsedResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsAssociationTypeUsedResponse {

    // The element name return differs from the field name _retval; propOrder must use the field
    // name, and a missing element leaves false.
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
