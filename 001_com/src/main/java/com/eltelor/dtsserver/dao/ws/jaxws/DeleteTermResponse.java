/*
 * The JAXB binding for the deleteTermResponse message, which holds one boolean outcome written
 * under the element return in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteTermResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteTermResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteTermResponse {

    // JAXB binds this field through field access, so it ignores the accessors below. An absent
    // return element leaves the Java default of false, which reads the same as an explicit false.
    @XmlElement(name = "return")
    protected boolean _retval;

    public boolean getReturn() {
        return _retval;
    }

    public void setReturn(boolean value) {
        _retval = value;
    }

}
