/*
 * Holds one TTerm under the root element findTermByIdResponse, exposed as the child element
 * return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findTermByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermByIdResponse {

    // return is reserved in Java, hence the _retval field name. With FIELD access, JAXB ignores
    // the accessors and reads or writes this field directly.
    @XmlElement(name = "return")
    protected TTerm _retval;

	/** Default constructor */
	public FindTermByIdResponse()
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
