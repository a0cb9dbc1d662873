/*
 * JAXB maps findSubsetPropertyTypeByNameResponse to a single TPropertyType held in the element
 * return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findSubsetPropertyTypeByNameResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findSubsetPropertyTypeByNameResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindSubsetPropertyTypeByNameResponse {

    // This is listed in propOrder under its field name _retval, so renaming the field without
    // updating propOrder stops the JAXB context from being built. A null value is omitted when
    // marshalled.
    @XmlElement(name = "return")	
    protected TPropertyType _retval;	

    public TPropertyType getReturn() {
        return _retval;
    }
    public void setReturn(TPropertyType value) {
        this._retval = value;
    }		

}
