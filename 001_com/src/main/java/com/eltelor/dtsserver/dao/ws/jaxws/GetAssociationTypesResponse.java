package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper whose propOrder names the field _retval, not the wire name "return".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAssociationTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getAssociationTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAssociationTypesResponse { 

    // There is one "return" element per association type. An empty list marshals to nothing and
    // reads back as null.
    @XmlElement(name = "return")
    protected List<TAssociationType> _retval;

    /**
     * Gets the value of the _return property.
     * 
     * @return
     *     possible object is
     *     {@link TAssociationType }
     *     
     */
    public List<TAssociationType> getReturn() {
        // This returns the live list, not a copy.
        return _retval;
    }

    /**
     * Sets the value of the _return property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAssociationType }
     *     
     */
    public void setReturn(List<TAssociationType> value) {
        this._retval = value;
    }
}
