package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNavChildContext;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper holding a single TNavChildContext rather than a list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAssociationNavChildContextResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getAssociationNavChildContextResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAssociationNavChildContextResponse { 
    // The element is bound to "return", which is a Java keyword and so cannot be the field name.
    // The field is null when the element is absent and is omitted on marshal when null.
    @XmlElement(name = "return")
    protected TNavChildContext _retval;

    /**
     * Gets the value of the _return property.
     * 
     * @return
     *     possible object is
     *     {@link TNavChildContext }
     *     
     */
    public TNavChildContext getReturn() {
        // This returns the stored object itself.
        return _retval;
    }

    /**
     * Sets the value of the _return property.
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
