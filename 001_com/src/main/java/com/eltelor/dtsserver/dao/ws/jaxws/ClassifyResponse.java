package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TClassifyStatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds _return directly; the accessors are not involved in marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "classifyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "classifyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class ClassifyResponse {

    // "return" is a Java keyword, so the field is _return and the annotation maps it to the
    // "return" element. Null when the element is absent.
    @XmlElement(name = "return")
    protected TClassifyStatus _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link TClassifyStatus }
     *     
     */
    public TClassifyStatus getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link TClassifyStatus }
     *     
     */
    public void setReturn(TClassifyStatus value) {
        this._return = value;
    }

}
