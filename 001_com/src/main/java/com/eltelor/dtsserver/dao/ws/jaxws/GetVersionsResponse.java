package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper with one "return" element for each content version, in list order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getVersionsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getVersionsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetVersionsResponse {

    // The list is stored and returned as is, not copied. A null list and an empty one produce the
    // same XML.
    @XmlElement(name = "return")
    protected List<TContentVersion> _retval;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TContentVersion }
     * 
     * 
     */
    public List<TContentVersion> getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(List<TContentVersion> value) {
        this._retval = value;
    }

}
