/*
 * Carries a list of TPropertyType values as the root element getTermPropertyTypesResponse,
 * marshalled as repeated return elements.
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
@XmlType(name = "getTermPropertyTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "getTermPropertyTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetTermPropertyTypesResponse {

    // The element name return is set here because the Java field cannot use the keyword.
    @XmlElement(name = "return")
    protected List<TPropertyType> _return;

    /**
     * Gets the value of the return property.
     */
    public List<TPropertyType> getReturn() {
        // Returns the live list, null until set, so edits to it change this response.
        return _return;
    }

    /**
     * Sets the value of the return property.
     */
    public void setReturn(List<TPropertyType> value) {
        // Stores the reference as passed, not a copy.
        this._return = value;
    }

}
