/*
 * Wraps the TProperty returned by an add-concept-property call in the addConceptPropertyResponse
 * root element of the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addConceptPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "addConceptPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddConceptPropertyResponse {

    // Bound to the child element return; the field name differs only because return is a Java
    // keyword, so XML on the wire must still use return.
    @XmlElement(name = "return")
    protected TProperty _retval;

    public TProperty getReturn() {
        return _retval;
    }

    public void setReturn(TProperty value) {
        this._retval = value;
    }

}
