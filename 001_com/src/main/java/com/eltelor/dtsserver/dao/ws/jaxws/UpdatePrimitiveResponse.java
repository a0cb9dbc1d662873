/*
 * Wraps the boolean outcome of an updatePrimitive call in an updatePrimitiveResponse element under
 * the child name return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updatePrimitiveResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "updatePrimitiveResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdatePrimitiveResponse {

    // Always marshalled, since a primitive has no null state. When the return element is absent on
    // input the value stays false, the same as an explicit false, so callers cannot detect a
    // missing result from this field alone.
    @XmlElement(name = "return")
    protected boolean _retval;

    /**
     * 
     * @return
     *     returns boolean
     */
    public boolean getReturn() {
        return _retval;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link boolean }
     */
    public void setReturn(boolean value) {
        this._retval = value;
    }

}
