package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNavParentContext;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper holding one TNavParentContext, not a list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAssociationNavParentContextResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getAssociationNavParentContextResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAssociationNavParentContextResponse { 
   // "return" is a Java keyword, so the field is _retval, and propOrder uses that field name. The
   // field is null when absent and omitted when null.
   @XmlElement(name = "return")
    protected TNavParentContext _retval;

    /**
     * Gets the value of the _return property.
     * 
     * @return
     *     possible object is
     *     {@link TNavParentContext }
     *     
     */
    public TNavParentContext getReturn() {
        // This returns the stored object itself.
        return _retval;
    }

    /**
     * Sets the value of the _return property.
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
