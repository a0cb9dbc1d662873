/*
 * Response wrapper for findAuthorityPropertyTypeById, carrying a single TPropertyType under the
 * element name return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findAuthorityPropertyTypeByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findAuthorityPropertyTypeByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindAuthorityPropertyTypeByIdResponse {

    // Kept as _retval in Java because return is a keyword; getReturn and setReturn mirror the
    // element name. An absent element leaves null.
    @XmlElement(name = "return")
    protected TPropertyType _retval;

    public TPropertyType getReturn() {
        return _retval;
    }

    public void setReturn(TPropertyType value) {
        this._retval = value;
    }

}
