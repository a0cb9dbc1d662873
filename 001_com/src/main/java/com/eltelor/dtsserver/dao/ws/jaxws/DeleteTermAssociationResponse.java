/*
 * Reply for deleteTermAssociation: one boolean outcome, exchanged through JAXB as the "return"
 * element within the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element and the type use the same name and namespace, so instances marshal as a
 * standalone deleteTermAssociationResponse element with "return" as its only child.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteTermAssociationResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteTermAssociationResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteTermAssociationResponse {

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
