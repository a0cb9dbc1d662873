/*
 * Carries one TTerm as the return child of the root element findTermByCodeResponse.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermByCodeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findTermByCodeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermByCodeResponse {

    // The field is _retval because return is a Java keyword. JAXB binds the field directly, and a
    // null term is left out of the XML.
    @XmlElement(name = "return")
    protected TTerm _retval;

	/** Default constructor */
	public FindTermByCodeResponse()
	{
	}

    /**
     * 
     * @return
     *     returns TTerm
     */
    public TTerm getReturn() {
        return this._retval;
    }

    /**
     * 
     * @param _retval
     *     allowed object is
     *     TTerm
     */
    public void setReturn(TTerm _retval) {
        this._retval = _retval;
    }

}
