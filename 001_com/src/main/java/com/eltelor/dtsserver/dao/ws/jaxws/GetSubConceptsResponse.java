/*
 * Response payload for getSubConcepts. It holds the TOntylogConcept results that JAXB emits as
 * repeated return elements in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubConceptsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getSubConceptsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubConceptsResponse {

    // The element is named return, a reserved word in Java, so this field is named differently and
    // the annotation bridges the two. Each entry becomes one element, and null or empty gives
    // none.
    @XmlElement(name = "return")
    protected List<TOntylogConcept> _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public List<TOntylogConcept> getReturn() {
        // Returns the field's own list, so changes through it affect this response. It is null
        // when nothing has been set.
        return this._retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(List<TOntylogConcept> value) {
        this._retval = value;
    }

}
