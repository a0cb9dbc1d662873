/*
 * JAXB maps findQualifierTypeByNameResponse to a single TQualifierType under the element return.
 * JAXB reads and writes the field directly.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findQualifierTypeByNameResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findQualifierTypeByNameResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindQualifierTypeByNameResponse {

    // propOrder must list the field name _retval, not the XML name return. A null result produces
    // a response element with no return child.
    @XmlElement(name = "return")
    protected TQualifierType _retval;	

    public TQualifierType getReturn() {
        return _retval;
    }
	public void setReturn(TQualifierType value) {
	    this._retval = value;
	}

}
