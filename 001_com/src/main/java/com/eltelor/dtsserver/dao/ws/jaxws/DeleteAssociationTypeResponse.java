/*
 * Holds the boolean result of the deleteAssociationTypeResponse element, and getReturn and
 * setReturn reach the same field that JAXB fills.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteAssociationTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "deleteAssociationTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteAssociationTypeResponse {

    // Since the field is a primitive boolean, an absent return element reads as false, which
    // cannot be told apart from a sent false.
    @XmlElement(name = "return")
    protected boolean _return;

    /**
     * Gets the value of the return property.
     * 
     */
    public boolean getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(boolean value) {
        this._return = value;
    }

}
