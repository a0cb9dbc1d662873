package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper. propOrder names the field _retval, while the element on the wire is "return".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllPropertyTypesOfAuthorityResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getAllPropertyTypesOfAuthorityResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAllPropertyTypesOfAuthorityResponse { 

   
    // Each TPropertyType is a repeated "return" element. An empty list marshals to nothing and
    // reads back as null.
    @XmlElement(name = "return")
    protected List<TPropertyType> _retval;

    /**
     * Gets the value of the _return property.
     * 
     * @return
     *     possible object is
     *     {@link TPropertyType }
     *     
     */
    public List<TPropertyType> getReturn() {
        // This returns the live list, not a copy.
        return _retval;
    }

    /**
     * Sets the value of the _return property.
     * 
     * @param value
     *     allowed object is
     *     {@link TPropertyType }
     *     
     */
    public void setReturn(List<TPropertyType> value) {
        this._retval = value;
    }

}
