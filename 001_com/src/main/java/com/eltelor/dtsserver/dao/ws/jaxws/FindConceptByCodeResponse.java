package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply wrapper for findConceptByCode. With FIELD access JAXB binds _retval directly. propOrder
 * lists that field name, so renaming the field means updating propOrder too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findConceptByCodeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findConceptByCodeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptByCodeResponse {

    // The wire element is "return", which is a Java keyword, so the field carries an underscore
    // instead.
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
