/*
 * Reply to deleteSubsetVersionById, holding one boolean outcome that travels as a "return" element
 * in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteSubsetVersionByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteSubsetVersionByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteSubsetVersionByIdResponse {

    // Java forbids a field named return, so the annotation maps _retval onto that element; as a
    // primitive, it stays false after unmarshalling if the element is missing.
    @XmlElement(name = "return")
    protected boolean _retval;

    /**
     * Gets the value of the return property.
     * 
     */
    public boolean getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(boolean value) {
        this._retval = value;
    }

}
