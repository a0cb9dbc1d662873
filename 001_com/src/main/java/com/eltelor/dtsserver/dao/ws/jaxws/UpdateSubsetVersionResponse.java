/*
 * Maps the updateSubsetVersionResponse element to an object holding one TContentVersion, which
 * JAXB reads and writes through its single field.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element and the type share one name and namespace. Because of the root element
 * annotation, a marshaller can write this class as that element without wrapping it in a
 * JAXBElement.
 */
@XmlRootElement(name = "updateSubsetVersionResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateSubsetVersionResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateSubsetVersionResponse {

    @XmlElement(name = "return")
    protected TContentVersion _retval;

    /**
     * Gets the value of the return property.
     * 
     */
    public TContentVersion getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(TContentVersion value) {
        this._retval = value;
    }

}
