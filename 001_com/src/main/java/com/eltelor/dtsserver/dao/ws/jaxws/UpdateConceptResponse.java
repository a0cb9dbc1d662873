/*
 * Holds the single TOntylogConcept carried back in an updateConceptResponse XML element, which
 * JAXB maps through the field rather than through the accessors.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateConceptResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "updateConceptResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateConceptResponse {

    // The Java field is named _retval but appears in the XML as a child element called return.
    // propOrder refers to the field name, so renaming the field means updating propOrder too.
    @XmlElement(name = "return")
    protected TOntylogConcept _retval;

    /**
     * 
     * @return
     *     returns TOntylogConcept
     */
    public TOntylogConcept getReturn() {
        return _retval;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TOntylogConcept}
     */
    public void setReturn(TOntylogConcept value) {
        this._retval = value;
    }

}
