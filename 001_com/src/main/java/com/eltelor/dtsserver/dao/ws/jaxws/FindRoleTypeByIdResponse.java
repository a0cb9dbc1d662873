/*
 * JAXB maps the root element findRoleTypeByIdResponse to a single TRoleType under the child
 * element return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findRoleTypeByIdResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findRoleTypeByIdResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindRoleTypeByIdResponse {

    // propOrder refers to this by the field name _retval. A null value is not written, which
    // leaves an empty response element.
    @XmlElement(name = "return")
    protected TRoleType _retval;	

    public TRoleType getReturn() {
        return _retval;
    }
    public void setReturn(TRoleType value) {
        this._retval = value;
    }	

}
