/*
 * Holds one TContentVersion as the return child of the root element findSubsetVersionByIdResponse.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findSubsetVersionByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findSubsetVersionByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindSubsetVersionByIdResponse {

    // The field is named _retval because return is reserved in Java. JAXB binds the field itself,
    // so getReturn and setReturn are only for Java code, and a null value is omitted from the XML.
    @XmlElement(name = "return")
    protected TContentVersion _retval;

	/** Default constructor */
	public FindSubsetVersionByIdResponse()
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
