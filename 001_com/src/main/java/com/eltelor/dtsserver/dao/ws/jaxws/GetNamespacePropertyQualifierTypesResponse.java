package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Return a vector of all <tt>PropertyQualifierType</tt> values known to this <tt>OntylogServer</tt> within the given namespace. 
 * If namespaceId is zero (0), search in all namespaces.
 *
 * @return Matching <tt>TQualifierType</tt>s 
 * @see PropertyQualifierType
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getNamespacePropertyQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getNamespacePropertyQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNamespacePropertyQualifierTypesResponse {

    // Each TQualifierType is marshalled as its own "return" element. propOrder lists the field
    // name _retval, so renaming the field alone breaks JAXB binding.
    @XmlElement(name = "return")
    protected List<TQualifierType> _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public List<TQualifierType> getReturn() {
        // Hands out the stored list itself, so changes made by the caller show up in what is
        // marshalled.
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(List<TQualifierType> value) {
        this._retval = value;
    }

}
