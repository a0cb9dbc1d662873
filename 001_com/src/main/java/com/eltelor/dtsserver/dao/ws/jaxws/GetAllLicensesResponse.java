package com.eltelor.dtsserver.dao.ws.jaxws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper holding a plain list of strings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllLicensesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getAllLicensesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAllLicensesResponse { 

    // Each string is a repeated "return" element. An empty list marshals to nothing and unmarshals
    // as null.
    @XmlElement(name = "return")
    protected List<String> _retval;

    /**
     * Gets the value of the _return property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public List<String> getReturn() {
        // This returns the live list, not a copy.
        return _retval;
    }

    /**
     * Sets the value of the _return property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReturn(List<String> value) {
        this._retval = value;
    }
}
