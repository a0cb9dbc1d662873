/*
 * Carries the boolean result of deleteQualifierType, marshalled by JAXB as the root element
 * deleteQualifierTypeResponse in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteQualifierTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteQualifierTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteQualifierTypeResponse {

    // The element is return, a Java keyword, so the field is _retval and propOrder names _retval.
    @XmlElement(name = "return")
    protected boolean _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public boolean getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(boolean value) {
        // A false written here marshals as an explicit return element, because a primitive is
        // never omitted.
        this._retval = value;
    }

}
