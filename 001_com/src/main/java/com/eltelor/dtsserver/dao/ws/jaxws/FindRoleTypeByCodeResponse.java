/*
 * JAXB maps the root element findRoleTypeByCodeResponse to one TRoleType, carried in the child
 * element return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findRoleTypeByCodeResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findRoleTypeByCodeResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindRoleTypeByCodeResponse {

    // propOrder refers to this by its Java name _retval. Renaming the field means changing
    // propOrder as well, while the XML name stays return.
    @XmlElement(name = "return")
    protected TRoleType _retval;

    public TRoleType getReturn() {
        return _retval;
    }
    public void setReturn(TRoleType value) {
        this._retval = value;
    }	

}
