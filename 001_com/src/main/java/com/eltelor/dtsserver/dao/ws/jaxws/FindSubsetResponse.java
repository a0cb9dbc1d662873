/*
 * Wraps a list of TSubset results as the root element findSubsetResponse, with each list entry
 * marshalled as its own return element.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubset;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findSubsetResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findSubsetResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindSubsetResponse {

    // The getter hands back this same list with no copy, so changes made through it alter what is
    // marshalled. The field is null until setReturn is called or JAXB fills it.
    @XmlElement(name = "return")
    protected List<TSubset> _retval;

	/** Default constructor */
	public FindSubsetResponse()
	{
	}
	
    /**
     * 
     * @return
     *     returns List<TSubset>
     */
    public List<TSubset> getReturn() {
        return this._retval;
    }

    /**
     * 
     * @param _retval
     *     allowed object is
     *     List<TSubset>
     */
    public void setReturn(List<TSubset> _retval) {
        this._retval = _retval;
    }

}
