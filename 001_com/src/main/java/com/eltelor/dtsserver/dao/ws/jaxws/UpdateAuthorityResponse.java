/*
 * Wraps a single boolean for the updateAuthorityResponse XML element; JAXB binds the retval field
 * to a child named return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder refers to the field name retval, while the XML element it produces is named return.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateAuthorityResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "retval"
})
@XmlRootElement(name = "updateAuthorityResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateAuthorityResponse {

    // As a primitive boolean, retval is false when the return element is absent, so a missing
    // value looks the same as an explicit false.
    @XmlElement(name = "return")
    protected boolean retval;

    public boolean getReturn() {
        return retval;
    }

    public void setReturn(boolean value) {
        this.retval = value;
    }

}
