/*
 * Wraps the TPropertyType returned by an add-property-type call in the addPropertyTypeResponse
 * root element of the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addPropertyTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "addPropertyTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddPropertyTypeResponse {

    // Serialized as the return element; setReturn stores the value as given, null included, and a
    // null field leaves the element out.
    @XmlElement(name = "return")
    protected TPropertyType _retval;

    public TPropertyType getReturn() {
        return _retval;
    }

    public void setReturn(TPropertyType value) {
        this._retval = value;
    }

}
