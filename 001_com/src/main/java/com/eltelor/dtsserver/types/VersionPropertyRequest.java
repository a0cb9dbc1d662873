package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <code>VersionPropertyRequest</code>: Class to represent the parameters for
 * finding a version property in a namespace.
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
        propOrder = {"version", "property"})
@XmlRootElement(name = "VersionPropertyRequest", namespace = "http://eltelor.com/dtsserver/types")
public class VersionPropertyRequest implements Serializable{

    // This holds a content version where TermPropertyRequest holds a term. version precedes
    // property on the wire. Both can be null after unmarshal despite required = true.
    private TContentVersion _version;
    private TProperty _property;


    /**
     * Get the content version to find the property.
     *
     * @return The content version.
     */
    @XmlElement(name = "version", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TContentVersion getVersion() {
        return _version;
    }


    public void setVersion(TContentVersion version) {
        _version = version;
    }


    /**
     * Get the property to search for. It could not be <code>null</code> for
     * property search on a version.
     *
     * @return The property.
     */
    @XmlElement(name = "property", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TProperty getProperty() {
        return _property;
    }


    public void setProperty(TProperty property) {
        _property = property;
    }


}
