package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchConceptHistoryResponse complex type.
 * 
 */
@XmlRootElement(name = "fetchConceptHistoryResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchConceptHistoryResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
public class FetchConceptHistoryResponse {

    // The element is named return, which is a Java keyword, so the field is _retval. propOrder
    // names the field, so a rename must change propOrder too, or JAXB rejects the class.
    @XmlElement(name = "return")
    protected List<TOntylogConcept> _retval;

    /**
     * Gets the value of the retval property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TOntylogConcept }
     * 
     * 
     */
    public List<TOntylogConcept> getReturn() {
        // Returns the field as it stands, which is null until setReturn is called or elements are
        // read.
        return _retval;
    }

	public void setReturn(List<TOntylogConcept> _retval) {
		// Stores the given list itself, not a copy.
		this._retval = _retval;
	}
    
    

}
