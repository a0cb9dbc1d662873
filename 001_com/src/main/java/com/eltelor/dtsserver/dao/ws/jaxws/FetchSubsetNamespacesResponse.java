package com.eltelor.dtsserver.dao.ws.jaxws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchSubsetNamespacesResponse complex type.
 * 
 */
@XmlRootElement(name = "fetchSubsetNamespacesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchSubsetNamespacesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
public class FetchSubsetNamespacesResponse {

    // Each Integer is one return element. The field is _retval because return is a Java keyword.
    @XmlElement(name = "return")
    protected List<Integer> _retval;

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
     * {@link Integer }
     * 
     * 
     */
    public List<Integer> getReturn() {
        // May be null. Null and an empty list both marshal to no elements.
        return _retval;
    }

	public void setReturn(List<Integer> _retval) {
		// Keeps the caller's list reference, not a copy.
		this._retval = _retval;
	}
    
    

}
