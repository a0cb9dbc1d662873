/*
 * Response wrapper for filterSubsetConcepts, holding the resulting TConcept list under the element
 * name return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConcept;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filterSubsetConceptsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "filterSubsetConceptsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FilterSubsetConceptsResponse {

    // Each concept becomes one repeated return element. The list reference passed to setReturn is
    // kept as given, not copied.
    @XmlElement(name = "return")
    protected List<TConcept> _retval;

    public List<TConcept> getReturn() {
        return _retval;
    }

    public void setReturn(List<TConcept> value) {
        this._retval = value;
    }

}
