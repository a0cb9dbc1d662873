package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds _return directly, bypassing getReturn and setReturn during marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addVersionResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "addVersionResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddVersionResponse {

    // Since "return" is reserved in Java, the field is _return and the annotation restores the
    // element name. Null when the element is missing.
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
