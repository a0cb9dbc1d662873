package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchTermHistoryResponse complex type.
 * 
 */
@XmlRootElement(name = "fetchTermHistoryResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchTermHistoryResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
public class FetchTermHistoryResponse {

    // The field is _retval because return is a Java keyword. propOrder names the field, the
    // element stays return.
    @XmlElement(name = "return")
    protected List<TTerm> _retval;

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
     * {@link TTerm }
     * 
     * 
     */
    public List<TTerm> getReturn() {
        // May be null. Null and an empty list both produce no return elements.
        return _retval;
    }

	public void setReturn(List<TTerm> _retval) {
		// Stores the given list reference, not a copy.
		this._retval = _retval;
	}
    
    

}
