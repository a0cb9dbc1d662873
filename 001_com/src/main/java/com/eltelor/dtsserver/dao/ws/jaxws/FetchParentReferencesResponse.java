package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchParentReferencesResponse complex type.
 * 
 */
@XmlRootElement(name = "fetchParentReferencesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchParentReferencesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
public class FetchParentReferencesResponse {

    // The field is _retval because return is a keyword. The element name and propOrder keep the
    // wire name return.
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
        // Returns null until a list is set or read. Null and empty both marshal to no return
        // elements.
        return _retval;
    }

	public void setReturn(List<TRoleType> _retval) {
		// Keeps the caller's list itself, so later edits to it show up here.
		this._retval = _retval;
	}
    
    

}
