/*
 * Wraps the TProperty returned by an add-namespace-property call in the
 * addNamespacePropertyResponse root element of the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addNamespacePropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "addNamespacePropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddNamespacePropertyResponse {

    // Mapped to the return child element; the getter gives null when the unmarshalled XML left
    // that element out.
    @XmlElement(name = "return")
    protected TProperty _retval;

    public TProperty getReturn() {
        return _retval;
    }

    public void setReturn(TProperty value) {
        this._retval = value;
    }

}
