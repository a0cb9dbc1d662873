/*
 * Holds a list of TPropertyType values as the root element getSubsetPropertyTypesResponse, written
 * under the child name return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetPropertyTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "getSubsetPropertyTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetPropertyTypesResponse {

    // The field is named _return because return is a Java keyword, and the annotation restores the
    // element name. Each list entry becomes one repeated return element.
    @XmlElement(name = "return")
    protected List<TPropertyType> _return;

    /**
     * Gets the value of the return property.
     */
    public List<TPropertyType> getReturn() {
        // Returns the stored list itself, which is null until set or unmarshalled, so edits to it
        // change this object.
        return _return;
    }

    /**
     * Sets the value of the return property.
     */
    public void setReturn(List<TPropertyType> value) {
        this._return = value;
    }

}
