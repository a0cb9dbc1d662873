/*
 * Carries the boolean answer to deleteNamespaceById as the JAXB root element
 * deleteNamespaceByIdResponse in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteNamespaceByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteNamespaceByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteNamespaceByIdResponse {

    // Java forbids the identifier return, so the element of that name is held in _retval.
    @XmlElement(name = "return")
    protected boolean _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public boolean getReturn() {
        // Yields false if the element was absent or never set.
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
