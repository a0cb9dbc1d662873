/*
 * Response wrapper for findAuthorityPropertyTypeByName, returning one TPropertyType under the
 * element name return. It has the same shape as the by-id property type response.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findAuthorityPropertyTypeByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findAuthorityPropertyTypeByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindAuthorityPropertyTypeByNameResponse {

    // The annotation supplies the element name return, which cannot be a Java field name. A null
    // value is left out when marshalled.
    @XmlElement(name = "return")
    protected TPropertyType _retval;

    public TPropertyType getReturn() {
        return _retval;
    }

    public void setReturn(TPropertyType value) {
        this._retval = value;
    }

}
