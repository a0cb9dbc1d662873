/*
 * A JAXB request wrapper for deleteVersionProperty that carries a whole TContentVersion object and
 * a TProperty object rather than ids. Both are marshalled as nested elements, with version first
 * and property second, as propOrder lists them.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteVersionProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "version",
    "property"
})
@XmlRootElement(name = "deleteVersionProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteVersionProperty {

    // Both fields are object references, so either one is null after unmarshalling if its element
    // is omitted. TContentVersion and TProperty must themselves be JAXB-bindable, or marshalling
    // this class fails.
    @XmlElement(name = "version")
    protected TContentVersion version;
    @XmlElement(name = "property")
    protected TProperty property;

    public TContentVersion getVersion() {
        return version;
    }

    public void setVersion(TContentVersion value) {
        this.version = value;
    }

    public TProperty getProperty() {
        return property;
    }

    public void setProperty(TProperty value) {
        this.property = value;
    }

}
