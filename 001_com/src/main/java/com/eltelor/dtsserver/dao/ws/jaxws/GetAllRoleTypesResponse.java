package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllRoleTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getAllRoleTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAllRoleTypesResponse { 

    // There is one "return" element per role type. Null and empty lists both marshal to nothing,
    // and a response with no items unmarshals as null.
    @XmlElement(name = "return")
    protected List<TRoleType> _retval;

    /**
     * Gets the value of the _return property.
     * 
     * @return
     *     possible object is
     *     {@link TRoleType }
     *     
     */
    public List<TRoleType> getReturn() {
        // This returns the stored list itself, so callers' edits change this object.
        return _retval;
    }

    /**
     * Sets the value of the _return property.
     * 
     * @param value
     *     allowed object is
     *     {@link TRoleType }
     *     
     */
    public void setReturn(List<TRoleType> value) {
        this._retval = value;
    }
    
}
