/*
 * Carries one TQualifierType back as the return child of an updateQualifierTypeResponse element.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateQualifierTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "updateQualifierTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateQualifierTypeResponse {

    // Stored in _retval but named return in the XML, with propOrder listing the Java name. When
    // null, no return element is written, and reading XML without one gives null back.
    @XmlElement(name = "return")
    protected TQualifierType _retval;

    /**
     * 
     * @return
     *     returns TQualifierType
     */
    public TQualifierType getReturn() {
        return _retval;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TQualifierType}
     */
    public void setReturn(TQualifierType value) {
        this._retval = value;
    }

}
