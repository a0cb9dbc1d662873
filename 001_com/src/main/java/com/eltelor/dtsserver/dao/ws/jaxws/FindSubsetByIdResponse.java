/*
 * JAXB maps findSubsetByIdResponse to one TSubset placed under the child element return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubset;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findSubsetByIdResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findSubsetByIdResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindSubsetByIdResponse {

    // propOrder lists this by its Java name _retval. When it is null, the return element is
    // omitted from the marshalled XML.
    @XmlElement(name = "return")
    protected TSubset _retval;

    public TSubset getReturn() {
        return _retval;
    }
    public void setReturn(TSubset value) {
        this._retval = value;
    }		

}
