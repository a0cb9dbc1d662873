/*
 * Response wrapper for findAssociationTypeByName, with the same shape as the by-id response: one
 * TAssociationType under the element name return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findAssociationTypeByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findAssociationTypeByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindAssociationTypeByNameResponse {

    // Java forbids return as a field name, hence _retval, with the element name set in the
    // annotation. The value is null when the element is absent.
    @XmlElement(name = "return")
    protected TAssociationType _retval;

    public TAssociationType getReturn() {
        return _retval;
    }

    public void setReturn(TAssociationType value) {
        this._retval = value;
    }

}
