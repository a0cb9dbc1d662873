/*
 * Holds the boolean result of deleteNamespaceByCode, which JAXB writes and reads as the root
 * element deleteNamespaceByCodeResponse in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB skips these accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteNamespaceByCodeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteNamespaceByCodeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteNamespaceByCodeResponse {

    // Bound as the element return; it is a primitive, so it defaults to false when that element is
    // missing.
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
