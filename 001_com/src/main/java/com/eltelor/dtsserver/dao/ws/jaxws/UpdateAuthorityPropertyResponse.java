/*
 * Wraps one TProperty for the updateAuthorityPropertyResponse XML element, with JAXB binding the
 * retval field to a child named return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists the field name retval, not the element name return, since JAXB matches propOrder
 * against Java property names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateAuthorityPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "retval"
})
@XmlRootElement(name = "updateAuthorityPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateAuthorityPropertyResponse {

    // The field cannot be called return, a Java keyword, so it is retval while the element and
    // accessors use return.
    @XmlElement(name = "return")
    protected TProperty retval;

    public TProperty getReturn() {
        return retval;
    }

    public void setReturn(TProperty value) {
        this.retval = value;
    }

}
