package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB binds _return itself; getReturn and setReturn are plain Java accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addVersionPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "addVersionPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddVersionPropertyResponse {

    // The element is named "return", a Java keyword, so the field has a leading underscore and the
    // annotation maps it back. Null when absent.
    @XmlElement(name = "return")
    protected TProperty _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link TProperty }
     *     
     */
    public TProperty getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty }
     *     
     */
    public void setReturn(TProperty value) {
        this._return = value;
    }

}
