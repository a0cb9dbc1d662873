/*
 * Wraps the TOntylogConcept returned by an add-concept call as the addConceptResponse root
 * element, matching the request wrapper that carries the same type.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addConceptResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "addConceptResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddConceptResponse {

    // JAXB fills this field from the return child element; if there is no such element, the getter
    // yields null.
    @XmlElement(name = "return")
    protected TOntylogConcept _retval;

    public TOntylogConcept getReturn() {
        return _retval;
    }

    public void setReturn(TOntylogConcept value) {
        this._retval = value;
    }

}
