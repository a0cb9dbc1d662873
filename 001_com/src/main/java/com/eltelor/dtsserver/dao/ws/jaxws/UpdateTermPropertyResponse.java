/*
 * Maps the updateTermPropertyResponse element in the dtsquery namespace to an object whose single
 * TProperty sits in a child element called return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "updateTermPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateTermPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateTermPropertyResponse {

    // Under field access JAXB reads and writes this field directly, so any logic placed in
    // getReturn or setReturn is skipped during marshalling.
    @XmlElement(name = "return")
    protected TProperty _retval;

    /**
     * Gets the value of the return property.
     * 
     */
    public TProperty getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(TProperty value) {
        this._retval = value;
    }

}
