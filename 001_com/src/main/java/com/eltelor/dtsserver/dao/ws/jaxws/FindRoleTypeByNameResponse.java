/*
 * JAXB maps findRoleTypeByNameResponse to one TRoleType held under the element return. JAXB works
 * on the field rather than the accessors.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TRoleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findRoleTypeByNameResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findRoleTypeByNameResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindRoleTypeByNameResponse {

    // The propOrder entry uses the field name _retval. Renaming the field without updating that
    // entry stops the JAXB context from being built.
    @XmlElement(name = "return")
    protected TRoleType _retval;	

    public TRoleType getReturn() {
        return _retval;
    }
    public void setReturn(TRoleType value) {
        this._retval = value;
    }		

}
