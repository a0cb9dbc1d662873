/*
 * Carries a single TQualifierType result under the root element
 * findSubsetQualifierTypeByNameResponse in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findSubsetQualifierTypeByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findSubsetQualifierTypeByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindSubsetQualifierTypeByNameResponse {

    // The XML element is named return, which is a Java keyword, so the field is _retval. JAXB
    // touches this field directly and ignores getReturn and setReturn, which serve only Java
    // callers.
    @XmlElement(name = "return")
    protected TQualifierType _retval;

	/** Default constructor */
	public FindSubsetQualifierTypeByNameResponse()
	{
	}
	
    /**
     * 
     * @return
     *     returns TQualifierType
     */
    public TQualifierType getReturn() {
        return this._retval;
    }

    /**
     * 
     * @param _retval
     *     allowed object is
     *     TQualifierType
     */
    public void setReturn(TQualifierType _retval) {
        this._retval = _retval;
    }

}
