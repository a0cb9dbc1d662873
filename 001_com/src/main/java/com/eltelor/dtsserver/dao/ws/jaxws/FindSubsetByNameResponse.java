/*
 * JAXB maps findSubsetByNameResponse to a single TSubset under the element return. It binds the
 * field directly rather than going through getReturn or setReturn.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubset;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findSubsetByNameResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findSubsetByNameResponse", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindSubsetByNameResponse {

    // propOrder names this _retval because, under FIELD access, ordering refers to field names
    // rather than to the XML name.
    @XmlElement(name = "return")
    protected TSubset _retval;	

    public TSubset getReturn() {
        return _retval;
    }
    public void setReturn(TSubset value) {
        this._retval = value;
    }		

}
