/*
 * Response wrapper for findAllSubsets, returning a list of TSubset values under the element name
 * return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubset;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findAllSubsetsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findAllSubsetsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindAllSubsetsResponse {

    // Every TSubset in the list is written as its own return element, so an empty list produces no
    // return elements at all. setReturn keeps the list reference it is given.
    @XmlElement(name = "return")
    protected List<TSubset> _retval;

    public List<TSubset> getReturn() {
        return _retval;
    }

    public void setReturn(List<TSubset> value) {
        this._retval = value;
    }

}
