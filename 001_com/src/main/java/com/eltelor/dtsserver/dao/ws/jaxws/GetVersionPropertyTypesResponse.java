package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper in which each property type becomes one repeated "return" element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getVersionPropertyTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getVersionPropertyTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetVersionPropertyTypesResponse {

    // A null list and an empty list both marshal to zero elements. getReturn hands out the live
    // list, so changes to it alter this response.
    @XmlElement(name = "return")
    protected List<TPropertyType> _retval;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TPropertyType }
     * 
     * 
     */
    public List<TPropertyType> getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(List<TPropertyType> value) {
        this._retval = value;
    }

}
