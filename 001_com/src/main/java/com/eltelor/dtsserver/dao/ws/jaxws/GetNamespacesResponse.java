/*
 * Carries the reply to the getNamespaces request as a list of TNamespace values, marshalled and
 * unmarshalled by JAXB through the annotated field.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNamespace;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getNamespacesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getNamespacesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNamespacesResponse {

    // Field access makes JAXB write each list entry as a repeated "return" element, so the
    // underscore field name never appears in the XML.
    @XmlElement(name = "return")
    protected List<TNamespace> _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public List<TNamespace> getReturn() {
        // Hands back the held list itself, not a copy, so changes made through it alter this
        // response.
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(List<TNamespace> value) {
        // Keeps the given list reference as it is, without copying it.
        this._retval = value;
    }

}
