package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Return a vector of all <tt>PropertyTypes</tt> values known to this <tt>OntylogServer</tt> within the given namespace. 
 * If namespaceId is zero (0), search in all namespaces.
 *
 * @return A list of matching <tt>TPropertyType</tt>s
 * @see PropertyType
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getNamespacePropertyTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getNamespacePropertyTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNamespacePropertyTypesResponse {

    // Each TPropertyType becomes its own "return" element. This stays null until a list is set, so
    // callers of getReturn must handle null.
    @XmlElement(name = "return")
    protected List<TPropertyType> _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public List<TPropertyType> getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(List<TPropertyType> value) {
        // The list is kept by reference, not copied.
        this._retval = value;
    }

}
