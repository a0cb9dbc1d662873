package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getAuthorityPropertyTypesResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAuthorityPropertyTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getAuthorityPropertyTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAuthorityPropertyTypesResponse {

    // Element "return" maps onto _retval since the keyword cannot name a field. propOrder names
    // the field, so the two must be renamed together.
    @XmlElement(name = "return")
    protected List<TPropertyType> _retval;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TPropertyType }
     * 
     */
    public List<TPropertyType> getReturn() {
        // Returns the field itself, not a copy; null until set.
        return this._retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(List<TPropertyType> value) {
        _retval = value;
    }

}
