/*
 * Response wrapper for fetchVersionById, carrying a single TContentVersion in an element named
 * return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchVersionByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "fetchVersionByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FetchVersionByIdResponse {

    // The field cannot be named return because that is a Java keyword, so the XmlElement
    // annotation supplies the name. getReturn and setReturn keep the XML name. A null value leaves
    // the element out.
    @XmlElement(name = "return")
    protected TContentVersion _retval;

    public TContentVersion getReturn() {
        return _retval;
    }

    public void setReturn(TContentVersion value) {
        this._retval = value;
    }

}
