/*
 * Carries the boolean result of an updateNamespace call as the return child of an
 * updateNamespaceResponse element.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateNamespaceResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "updateNamespaceResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateNamespaceResponse {

    // Because the field is a primitive, it is always written. Input that lacks a return element
    // leaves it false, which cannot be told apart from an explicit false.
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
