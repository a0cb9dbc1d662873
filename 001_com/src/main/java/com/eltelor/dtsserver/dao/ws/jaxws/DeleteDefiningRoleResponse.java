/*
 * A one-boolean JAXB wrapper for the deleteDefiningRole result, with the root element
 * deleteDefiningRoleResponse in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binding uses the field, so renaming getReturn or setReturn leaves the XML unchanged.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteDefiningRoleResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteDefiningRoleResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteDefiningRoleResponse {

    // Renaming this field also means updating propOrder, which lists _retval by name.
    @XmlElement(name = "return")
    protected boolean _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public boolean getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(boolean value) {
        this._retval = value;
    }

}
