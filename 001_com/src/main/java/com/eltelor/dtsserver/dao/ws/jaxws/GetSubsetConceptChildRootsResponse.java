/*
 * Response payload for getSubsetConceptChildRoots. It carries TConceptNode results that JAXB
 * writes as one return element per list entry in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptNode;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetConceptChildRootsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getSubsetConceptChildRootsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetConceptChildRootsResponse {

    // The annotation binds this field to the element return, a name Java forbids for identifiers.
    // A null or empty list marshals to zero return elements.
    @XmlElement(name = "return")
    protected List<TConceptNode> _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public List<TConceptNode> getReturn() {
        // Hands back the stored reference, not a copy, so modifications reach this object. The
        // result is null if setReturn has not been called.
        return this._retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(List<TConceptNode> value) {
        this._retval = value;
    }

}
