/*
 * JAXB maps findSubsetPropertyTypeByIdResponse to one TPropertyType under the child element
 * return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findSubsetPropertyTypeByIdResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findSubsetPropertyTypeByIdResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindSubsetPropertyTypeByIdResponse {

    // propOrder must name this field _retval. A null value yields a response element with no
    // return child.
    @XmlElement(name = "return")
    protected TPropertyType _retval;	

    public TPropertyType getReturn() {
        return _retval;
    }
    public void setReturn(TPropertyType value) {
        this._retval = value;
    }		

}
