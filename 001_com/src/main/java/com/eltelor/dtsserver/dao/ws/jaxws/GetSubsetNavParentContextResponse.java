package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNavParentContext;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper carrying a single TNavParentContext in the element "return", not a list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetNavParentContextResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getSubsetNavParentContextResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetNavParentContextResponse {

    // "return" is a Java keyword, so the field is _retval. propOrder names the field, not the
    // element.
    @XmlElement(name = "return")
    protected TNavParentContext _retval;

    /**
     * Gets the value of the retval property.
     * 
     * @return
     *     possible object is
     *     {@link TNavParentContext }
     *     
     */
    public TNavParentContext getReturn() {
        // Null if no return element was present.
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     * @param value
     *     allowed object is
     *     {@link TNavParentContext }
     *     
     */
    public void setReturn(TNavParentContext value) {
        this._retval = value;
    }

}
