package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <code>VersionPropertyUpdateRequest</code>: Class to represent the parameters
 * for updating a version property in a content version.
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
        propOrder = {"version", "oldProperty", "newProperty"})
@XmlRootElement(name = "VersionPropertyUpdateRequest", namespace = "http://eltelor.com/dtsserver/types")
public class VersionPropertyUpdateRequest implements Serializable{

    // Elements go version, oldProperty, newProperty. required = true only marks them mandatory in
    // the generated schema, so each field must be null-checked before use. The properties are
    // stored as given, not copied.
    private TContentVersion _version;
    private TProperty _oldProperty;
    private TProperty _newProperty;


    /**
     * Get the content version to update the property.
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
     * Get the old property. It can not be <code>null</code> for a version
     * property update.
     *
     * @return The old property.
     */
    @XmlElement(name = "oldProperty", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TProperty getOldProperty() {
        return _oldProperty;
    }


    public void setOldProperty(TProperty oldProperty) {
        _oldProperty = oldProperty;
    }


    /**
     * Get the new property. It can not be <code>null</code> for a version
     * property update.
     *
     * @return The new property.
     */
    @XmlElement(name = "newProperty", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TProperty getNewProperty() {
        return _newProperty;
    }


    public void setNewProperty(TProperty newProperty) {
        _newProperty = newProperty;
    }


}
