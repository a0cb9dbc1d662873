/*
 * Response wrapper for findAuthorityQualifierTypeByName, holding one TQualifierType under the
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
@XmlType(name = "findAuthorityQualifierTypeByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findAuthorityQualifierTypeByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindAuthorityQualifierTypeByNameResponse {

    // The element name return comes from the annotation because the keyword cannot name a field. A
    // null result leaves the element out of the response body.
    @XmlElement(name = "return")
    protected TQualifierType _retval;

    public TQualifierType getReturn() {
        return _retval;
    }

    public void setReturn(TQualifierType value) {
        this._retval = value;
    }

}
