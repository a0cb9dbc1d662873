/*
 * Wraps the TAssociationType returned by an add-association-type operation as the root element
 * addAssociationTypeResponse, whose single child element is named return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addAssociationTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "addAssociationTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddAssociationTypeResponse {

    // The element is named return, which is a Java keyword, so the field is named _retval instead;
    // propOrder lists the field name, not the element name.
    @XmlElement(name = "return")
    protected TAssociationType _retval;

    public TAssociationType getReturn() {
        return _retval;
    }

    public void setReturn(TAssociationType value) {
        this._retval = value;
    }

}
