/*
 * Carries a list of TContentVersion values as the root element getSubsetVersionsResponse,
 * marshalled as repeated return elements.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetVersionsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "getSubsetVersionsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetVersionsResponse {

    // The leading underscore avoids the keyword return, and the annotation maps the field back to
    // that element name.
    @XmlElement(name = "return")
    protected List<TContentVersion> _return;

    /**
     * Gets the value of the return property.
     */
    public List<TContentVersion> getReturn() {
        // Returns the live list, which is null until set or unmarshalled.
        return _return;
    }

    /**
     * Sets the value of the return property.
     */
    public void setReturn(List<TContentVersion> value) {
        // Keeps the given list reference unchanged.
        this._return = value;
    }

}
