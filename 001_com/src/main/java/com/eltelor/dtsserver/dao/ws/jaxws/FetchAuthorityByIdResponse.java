/*
 * A JAXB response wrapper for fetchAuthorityById that returns one TAuthority object under the
 * element return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAuthority;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchAuthorityByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "fetchAuthorityByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FetchAuthorityByIdResponse {

    // Because the field is an object, it is null when no return element is present. JAXB sets it
    // directly through field access, not through setReturn.
    @XmlElement(name = "return")
    protected TAuthority _retval;

    public TAuthority getReturn() {
        return _retval;
    }

    public void setReturn(TAuthority value) {
        _retval = value;
    }

}
