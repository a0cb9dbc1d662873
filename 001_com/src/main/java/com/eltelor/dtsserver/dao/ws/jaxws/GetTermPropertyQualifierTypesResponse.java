/*
 * Holds a list of TQualifierType values as the root element getTermPropertyQualifierTypesResponse,
 * one return element per entry.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getTermPropertyQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "getTermPropertyQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetTermPropertyQualifierTypesResponse {

    // The field is named _return because return is reserved, and the annotation supplies the
    // element name.
    @XmlElement(name = "return")
    protected List<TQualifierType> _return;

    /**
     * Gets the value of the return property.
     */
    public List<TQualifierType> getReturn() {
        // Returns the stored list itself, which may be null, so callers should check before
        // iterating.
        return _return;
    }

    /**
     * Sets the value of the return property.
     */
    public void setReturn(List<TQualifierType> value) {
        // The given list is kept by reference, with no copy.
        this._return = value;
    }

}
