/*
 * Carries one TProperty as the updateSubsetPropertyResponse XML element in the dtsquery namespace,
 * so that JAXB can turn that element into this object and back.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "updateSubsetPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateSubsetPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateSubsetPropertyResponse {

    // Maps the field to the element return, a name a Java field cannot take. propOrder lists the
    // field name _retval, so a rename must change both.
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
