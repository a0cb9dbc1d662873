package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * A Content object represents content. This object serves as a generic container for authorities, 
 * namespaces and subsets.
 * </p>
 *
 * @see TVersionedContent
 */
@XmlSeeAlso({
    // Registers TAuthority and TVersionedContent, so a context bound to TContent handles both
    // without listing them separately.
    TAuthority.class,
    TVersionedContent.class
})
@XmlType(name="TContent", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "id",
    "properties"
})
public class TContent implements Serializable {

    // The id is a primitive int, so it is always written. An omitted element reads as 0.
    private int _id;

     /**
      * an array of properties: Authority properties are system properties or extensible properties. Namespace and subset properties not part of the Service API are all treated as extensible properties.
      */
    private List<TProperty> _properties;

    @XmlElement(name="id", namespace="http://eltelor.com/dtsserver/types")
    public int getId() {
        return _id;
    }

    public void setId(int _id) {
        this._id = _id;
    }

    /**
     * an array of properties: Authority properties are system properties or extensible properties. Namespace and subset properties not part of the Service API are all treated as extensible properties.
     */
    @XmlElement(name="properties", namespace="http://eltelor.com/dtsserver/types")
    public List<TProperty> getProperties() {
        // Returns the stored list itself, not a copy, created empty when absent.
        if (_properties == null) {
            _properties = new ArrayList<TProperty>();
        }
        return _properties;
    }

    /**
     * an array of properties: Authority properties are system properties or extensible properties. Namespace and subset properties not part of the Service API are all treated as extensible properties.
     */
    public void setProperties(List<TProperty> _properties) {
        this._properties = _properties;
    }

}
