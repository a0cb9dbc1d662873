package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchRightIdentityReferencesResponse complex type.
 * 
 */
@XmlRootElement(name = "fetchRightIdentityReferencesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchRightIdentityReferencesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
public class FetchRightIdentityReferencesResponse {

    // return is a Java keyword, so the field is _retval. XmlElement restores the wire name and
    // propOrder names the field.
    @XmlElement(name = "return")
    protected List<TRoleType> _retval;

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
     * {@link TRoleType }
     * 
     * 
     */
    public List<TRoleType> getReturn() {
        // May return null. An empty list and null marshal alike, as no return elements.
        return _retval;
    }

	public void setReturn(List<TRoleType> _retval) {
		// Holds the given list, not a copy of it.
		this._retval = _retval;
	}
    
    

}
