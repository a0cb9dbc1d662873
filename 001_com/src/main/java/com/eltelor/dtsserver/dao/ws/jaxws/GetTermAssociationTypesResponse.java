/*
 * Carries a list of TAssociationType values as the root element getTermAssociationTypesResponse,
 * written as repeated return elements.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getTermAssociationTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "getTermAssociationTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetTermAssociationTypesResponse {

    // The annotation restores the element name return, which the Java field cannot use because it
    // is a keyword.
    @XmlElement(name = "return")
    protected List<TAssociationType> _return;

    /**
     * Gets the value of the return property.
     */
    public List<TAssociationType> getReturn() {
        // Returns the live list, null until one is set or unmarshalled.
        return _return;
    }

    /**
     * Sets the value of the return property.
     */
    public void setReturn(List<TAssociationType> value) {
        // Stores the caller's list without copying it, so changes the caller makes later show up
        // here.
        this._return = value;
    }

}
