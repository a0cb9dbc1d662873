/*
 * Maps the root element findSubsetQualifierTypeByIdResponse in the dtsquery namespace to a bean
 * carrying one TQualifierType, so JAXB can marshal it to XML or unmarshal it back.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findSubsetQualifierTypeByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findSubsetQualifierTypeByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindSubsetQualifierTypeByIdResponse {

    // With FIELD access JAXB reads and writes this field directly. The element is called return,
    // but that word is a Java keyword and cannot name a field, hence _retval.
    @XmlElement(name = "return")
    protected TQualifierType _retval;

	/** Default constructor */
	public FindSubsetQualifierTypeByIdResponse()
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
