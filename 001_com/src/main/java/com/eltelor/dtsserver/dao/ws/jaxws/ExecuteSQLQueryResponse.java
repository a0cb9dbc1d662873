/*
 * A JAXB response wrapper for executeSQLQuery that returns a list whose entries are String arrays.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "executeSQLQueryResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "executeSQLQueryResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class ExecuteSQLQueryResponse {

    // Each list entry is one String array, written as its own return element. The getter and
    // setter share the list reference rather than copying it, and the field is null until it is
    // set.
    @XmlElement(name = "return")
    protected List<String[]> _retval;

    public List<String[]> getReturn() {
        return _retval;
    }

    public void setReturn(List<String[]> value) {
        _retval = value;
    }

}
