/*
 * Wraps a single TContentVersion under the root element findSubsetVersionByNameResponse in the
 * dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findSubsetVersionByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findSubsetVersionByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindSubsetVersionByNameResponse {

    // Exposed as the element return through the _retval field, since return is a Java keyword.
    // JAXB uses the field directly, and getReturn returns this same object rather than a copy.
    @XmlElement(name = "return")
    protected TContentVersion _retval;

	/** Default constructor */
	public FindSubsetVersionByNameResponse()
	{
	}

    /**
     * 
     * @return
     *     returns TContentVersion
     */
    public TContentVersion getReturn() {
        return this._retval;
    }

    /**
     * 
     * @param _retval
     *     allowed object is
     *     TContentVersion
     */
    public void setReturn(TContentVersion _retval) {
        this._retval = _retval;
    }

}
