/*
 * Wraps the boolean result of an add-defining-concept call in the addDefiningConceptResponse root
 * element under the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addDefiningConceptResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "addDefiningConceptResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddDefiningConceptResponse {

    // Because the field is a primitive, it defaults to false, so a response that lacks the return
    // element reads the same as an explicit false.
    @XmlElement(name = "return")
    protected boolean _retval;

    public boolean getReturn() {
        return _retval;
    }

    public void setReturn(boolean value) {
        this._retval = value;
    }

}
