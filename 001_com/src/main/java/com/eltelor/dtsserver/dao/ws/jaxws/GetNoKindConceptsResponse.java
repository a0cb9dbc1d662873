package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Look up all <code>OntylogConcept</code>s with a null <code>kind</code>. 
 * 
 * @return A vector of <code>TOntylogConcept</code> objects with a null
 * 		<code>kind</code>.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getNoKindConceptsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getNoKindConceptsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNoKindConceptsResponse {

    // Each matching TOntylogConcept is its own "return" element. The field is null until set, so
    // callers may see either null or an empty list when nothing matched.
    @XmlElement(name = "return")
    protected List<TOntylogConcept> _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public List<TOntylogConcept> getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(List<TOntylogConcept> value) {
        // Kept by reference, not copied.
        this._retval = value;
    }

}
