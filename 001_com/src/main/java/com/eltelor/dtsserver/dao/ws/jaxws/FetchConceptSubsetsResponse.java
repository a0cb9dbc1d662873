package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubset;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchConceptSubsetsResponse complex type.
 * 
 */
@XmlRootElement(name = "fetchConceptSubsetsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchConceptSubsetsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
public class FetchConceptSubsetsResponse {

    // return is a Java keyword, so the field is _retval with the element name return. propOrder
    // must name _retval.
    @XmlElement(name = "return")
    protected List<TSubset> _retval;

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
     * {@link TSubset }
     * 
     * 
     */
    public List<TSubset> getReturn() {
        // May be null. Both null and an empty list produce no return elements.
        return _retval;
    }

	public void setReturn(List<TSubset> _retval) {
		// Stores the given list reference, not a copy.
		this._retval = _retval;
	}
    
    

}
