package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConcept;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchSubsetConceptsResponse complex type.
 * 
 */
@XmlRootElement(name = "fetchSubsetConceptsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchSubsetConceptsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
public class FetchSubsetConceptsResponse {

    // The field is _retval since return is a Java keyword. propOrder names the field, the element
    // stays return.
    @XmlElement(name = "return")
    protected List<TConcept> _retval;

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
     * {@link TConcept }
     * 
     * 
     */
    public List<TConcept> getReturn() {
        // Null until set or read. Null and an empty list both give no return elements.
        return _retval;
    }

	public void setReturn(List<TConcept> _retval) {
		// Stores the given list itself, not a copy.
		this._retval = _retval;
	}
    
    

}
