/*
 * A JAXB response wrapper for executeSQLUpdate that returns a single int under the element return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "executeSQLUpdateResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "executeSQLUpdateResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class ExecuteSQLUpdateResponse {

    // Because the field is a primitive int bound by field access, a response with no return
    // element unmarshals as 0, the same as an explicit 0.
    @XmlElement(name = "return")
    protected int _retval;

    public int getReturn() {
        return _retval;
    }

    public void setReturn(int value) {
        _retval = value;
    }

}
