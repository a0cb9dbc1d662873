/*
 * Wraps the TAuthority returned by an add-authority call as the addAuthorityResponse root element
 * in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAuthority;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addAuthorityResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "addAuthorityResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddAuthorityResponse {

    // The field is named _retval because return is reserved in Java; the XML name comes from this
    // annotation, while propOrder uses the field name.
    @XmlElement(name = "return")
    protected TAuthority _retval;

    public TAuthority getReturn() {
        return _retval;
    }

    public void setReturn(TAuthority value) {
        this._retval = value;
    }

}
