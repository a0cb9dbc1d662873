/*
 * JAXB maps the root element findQualifierTypeByIdResponse to one TQualifierType, carried in the
 * child element named return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findQualifierTypeByIdResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findQualifierTypeByIdResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindQualifierTypeByIdResponse {

    // propOrder lists this as _retval, not return, because ordering refers to Java field names
    // under FIELD access. Renaming the field means changing propOrder too. A null value is left
    // out of the marshalled XML.
    @XmlElement(name = "return")
    protected TQualifierType _retval;
	


    public TQualifierType getReturn() {
        return _retval;
    }
    public void setReturn(TQualifierType value) {
        this._retval = value;
    }	

}
