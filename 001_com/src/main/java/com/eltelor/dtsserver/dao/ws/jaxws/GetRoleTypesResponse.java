/*
 * Response payload for getRoleTypes. Its TRoleType list is written as one return element per entry
 * under the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getRoleTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getRoleTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetRoleTypesResponse {

    // The annotation maps this field to the element name return, which cannot be a Java
    // identifier. A null or empty list marshals to no return elements at all.
    @XmlElement(name = "return")
    protected List<TRoleType> _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public List<TRoleType> getReturn() {
        // Gives out the live list rather than a copy, so callers that modify it alter the
        // response. The result is null if setReturn was never called.
        return this._retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(List<TRoleType> value) {
        this._retval = value;
    }

}
