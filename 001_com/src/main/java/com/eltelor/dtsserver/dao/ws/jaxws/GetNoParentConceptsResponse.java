/*
 * Response payload for getNoParentConcepts. It wraps a list of TOntylogConcept values that JAXB
 * writes as repeated return elements in the dtsquery namespace.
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
@XmlType(name = "getNoParentConceptsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getNoParentConceptsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNoParentConceptsResponse {

    // The XML element is named return, which is a Java keyword, so the field takes another name
    // and the annotation maps it. Each list entry becomes one return element, and a null or empty
    // list produces none.
    @XmlElement(name = "return")
    protected List<TOntylogConcept> _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public List<TOntylogConcept> getReturn() {
        // Returns the stored list reference itself, so edits made through it change this object.
        // Null comes back if no list has been set.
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
