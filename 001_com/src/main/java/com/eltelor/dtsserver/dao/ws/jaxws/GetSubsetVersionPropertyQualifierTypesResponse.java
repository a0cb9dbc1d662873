/*
 * Carries a list of TQualifierType values as the root element
 * getSubsetVersionPropertyQualifierTypesResponse. JAXB writes each entry as a repeated return
 * element.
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
@XmlType(name = "getSubsetVersionPropertyQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "getSubsetVersionPropertyQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetVersionPropertyQualifierTypesResponse {

    // Named _return because return is a reserved word; the element name comes from the annotation.
    @XmlElement(name = "return")
    protected List<TQualifierType> _return;

    /**
     * Gets the value of the return property.
     */
    public List<TQualifierType> getReturn() {
        // Gives back the live list reference, null when nothing was set, so callers must check for
        // null before iterating.
        return _return;
    }

    /**
     * Sets the value of the return property.
     */
    public void setReturn(List<TQualifierType> value) {
        // Keeps the caller's list without copying it, so later changes to that list show up here.
        this._return = value;
    }

}
