package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply wrapper for findConceptByName. With FIELD access JAXB reads _retval directly and does not
 * call the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findConceptByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findConceptByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptByNameResponse {

    // "return" is a Java keyword, so the element name is mapped onto an underscored field.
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
