package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper holding a single TContentVersion.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetVersionByTimeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "getSubsetVersionByTimeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetVersionByTimeResponse {

    // The field is "_return" because "return" is reserved. A null value means no return element is
    // written, and a missing element unmarshals as null.
    @XmlElement(name = "return")
    protected TContentVersion _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link TContentVersion }
     *     
     */
    public TContentVersion getReturn() {
        // Returns the held object itself, not a copy.
        return _return;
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
        this._return = value;
    }

}
