/*
 * Holds a list of TPropertyType values as the root element getSubsetVersionPropertyTypesResponse,
 * one return element per entry.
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
@XmlType(name = "getSubsetVersionPropertyTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "getSubsetVersionPropertyTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetVersionPropertyTypesResponse {

    // The element name return is set here because the Java field cannot use that keyword.
    @XmlElement(name = "return")
    protected List<TPropertyType> _return;

    /**
     * Gets the value of the return property.
     */
    public List<TPropertyType> getReturn() {
        // Returns the same list object that is stored, or null if none was set, so modifying it
        // alters this response.
        return _return;
    }

    /**
     * Sets the value of the return property.
     */
    public void setReturn(List<TPropertyType> value) {
        // Stores the reference as given, with no copy and no null check.
        this._return = value;
    }

}
