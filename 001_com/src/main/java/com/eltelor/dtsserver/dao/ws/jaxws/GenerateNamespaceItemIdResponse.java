/*
 * Wraps the long result of the generateNamespaceItemId operation as one "return" element in the
 * dtsquery namespace for JAXB.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access lets JAXB read and write _retval directly, which is why propOrder names the field
 * rather than the element name "return".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generateNamespaceItemIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "generateNamespaceItemIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GenerateNamespaceItemIdResponse {

    @XmlElement(name = "return")
    protected long _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public long getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(long value) {
        this._retval = value;
    }

}
