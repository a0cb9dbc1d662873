/*
 * Wraps the TProperty returned by an add-authority-property call in the
 * addAuthorityPropertyResponse root element, which JAXB binds field by field.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addAuthorityPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "addAuthorityPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddAuthorityPropertyResponse {

    // Maps to the child element return; if that element is absent from the parsed XML, this field
    // stays null.
    @XmlElement(name = "return")
    protected TProperty _retval;

    public TProperty getReturn() {
        return _retval;
    }

    public void setReturn(TProperty value) {
        this._retval = value;
    }

}
