/*
 * A JAXB response wrapper for executeBatchSQLUpdate that returns a list of Integer values under
 * the element return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "executeBatchSQLUpdateResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "executeBatchSQLUpdateResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class ExecuteBatchSQLUpdateResponse {

    // Each Integer is written as a separate return element. The getter hands back the stored list
    // object rather than a copy. The field is null until it is set or unmarshalled.
    @XmlElement(name = "return")
    protected List<Integer> _retval;

    public List<Integer> getReturn() {
        return _retval;
    }

    public void setReturn(List<Integer> value) {
        _retval = value;
    }

}
