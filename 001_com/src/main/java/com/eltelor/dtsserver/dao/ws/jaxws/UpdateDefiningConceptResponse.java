/*
 * Carries the boolean outcome of an updateDefiningConcept call as the return child of an
 * updateDefiningConceptResponse element.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateDefiningConceptResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "updateDefiningConceptResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateDefiningConceptResponse {

    // Because the field is a primitive, it always appears in the XML output. If the return element
    // is absent when unmarshalling, the field stays at its default of false.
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
