package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNavChildContext;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper whose single child element "return" holds one TNavChildContext rather than a
 * list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetNavChildContextResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getSubsetNavChildContextResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetNavChildContextResponse {

    // The field is named _retval because "return" is reserved in Java. propOrder refers to this
    // field name.
    @XmlElement(name = "return")
    protected TNavChildContext _retval;

    /**
     * Gets the value of the retval property.
     * 
     * @return
     *     possible object is
     *     {@link TNavChildContext }
     *     
     */
    public TNavChildContext getReturn() {
        // Null when the response carried no return element.
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     * @param value
     *     allowed object is
     *     {@link TNavChildContext }
     *     
     */
    public void setReturn(TNavChildContext value) {
        this._retval = value;
    }

}
