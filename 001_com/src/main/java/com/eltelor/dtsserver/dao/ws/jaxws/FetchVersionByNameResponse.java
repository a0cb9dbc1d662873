/*
 * Response wrapper for fetchVersionByName. Its shape matches the fetchVersionById response: a
 * single TContentVersion under the element name return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchVersionByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "fetchVersionByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FetchVersionByNameResponse {

    // The field is named _retval because return is reserved in Java. The XmlElement annotation
    // restores return as the element name, so the wire format matches the by-id response.
    @XmlElement(name = "return")
    protected TContentVersion _retval;

    public TContentVersion getReturn() {
        return _retval;
    }

    public void setReturn(TContentVersion value) {
        this._retval = value;
    }

}
