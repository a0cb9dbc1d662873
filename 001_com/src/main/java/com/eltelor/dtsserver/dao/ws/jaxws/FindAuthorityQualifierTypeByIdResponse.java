/*
 * Response wrapper for findAuthorityQualifierTypeById, carrying a single TQualifierType under the
 * element name return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findAuthorityQualifierTypeByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findAuthorityQualifierTypeByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindAuthorityQualifierTypeByIdResponse {

    // Named _retval because return is a Java keyword. XmlElement maps it back to return, and
    // getReturn and setReturn follow that name. Null when the element is absent.
    @XmlElement(name = "return")
    protected TQualifierType _retval;

    public TQualifierType getReturn() {
        return _retval;
    }

    public void setReturn(TQualifierType value) {
        this._retval = value;
    }

}
