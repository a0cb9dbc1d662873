/*
 * Wraps one TProperty for the updateConceptPropertyResponse XML element, with JAXB binding the
 * retval field to a child named return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists the field name retval, while the element written and read is named return.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateConceptPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "retval"
})
@XmlRootElement(name = "updateConceptPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateConceptPropertyResponse {

    // The field is called retval because return is a Java keyword; the accessors still use the
    // element's name.
    @XmlElement(name = "return")
    protected TProperty retval;

    public TProperty getReturn() {
        return retval;
    }

    public void setReturn(TProperty value) {
        this.retval = value;
    }

}
