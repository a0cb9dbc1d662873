package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply wrapper for findConceptById. propOrder names the field _retval rather than the element
 * name, so the two must stay in step.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findConceptByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findConceptByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptByIdResponse {

    // The element is called "return" on the wire, a Java keyword, which is why the field name
    // differs.
    @XmlElement(name = "return")
    protected TOntylogConcept _retval;

    /**
     * Gets the value of the retval property.
     * 
     * @return
     *     possible object is
     *     {@link TOntylogConcept }
     *     
     */
    public TOntylogConcept getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     * @param value
     *     allowed object is
     *     {@link TOntylogConcept }
     *     
     */
    public void setReturn(TOntylogConcept value) {
        this._retval = value;
    }

}
