package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper for getVersion. It carries the same TContentVersion as getVersionByTimeResponse
 * but under its own root element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getVersionResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getVersionResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetVersionResponse {

    // The field is named _retval because "return" is reserved. A null value writes no element at
    // all.
    @XmlElement(name = "return")
    protected TContentVersion _retval;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link TContentVersion }
     *     
     */
    public TContentVersion getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link TContentVersion }
     *     
     */
    public void setReturn(TContentVersion value) {
        this._retval = value;
    }

}
