/*
 * Wraps the TNamespace returned by an add-namespace call as the addNamespaceResponse root element,
 * with the result in a child element named return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNamespace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addNamespaceResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "addNamespaceResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddNamespaceResponse {

    // Because return is a Java keyword, the field is named _retval, and propOrder above must name
    // _retval, not return; no accessor checks the value.
    @XmlElement(name = "return")
    protected TNamespace _retval;

    public TNamespace getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link TNamespace }
     *     
     */
    public void setReturn(TNamespace value) {
        this._retval = value;
    }

}
