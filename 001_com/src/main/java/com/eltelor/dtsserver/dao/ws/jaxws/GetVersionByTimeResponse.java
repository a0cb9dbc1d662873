package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper for getVersionByTime. The element names and namespace here are the wire
 * contract that clients unmarshal against.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getVersionByTimeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getVersionByTimeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetVersionByTimeResponse {

    // The field is named _retval because "return" is a Java keyword. propOrder lists the field
    // name, so renaming the field means changing propOrder too.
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
