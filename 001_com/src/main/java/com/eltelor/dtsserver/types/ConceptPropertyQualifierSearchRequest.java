/*
 * Carries a property type, a qualifier type, a pattern and search options under the root element
 * ConceptPropertyQualifierSearchRequest. Unlike the association qualifier request it has no
 * inverse flag, so every element here is an object that may be null.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element sequence as propType, qualType, pattern, options. Every entry must
 * name a property with a getter and setter here, or JAXB fails to build its context.
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "propType",
    "qualType",
    "pattern",
    "options"
})

@XmlRootElement(name = "ConceptPropertyQualifierSearchRequest", namespace = "http://eltelor.com/dtsserver/types")
public class ConceptPropertyQualifierSearchRequest implements Serializable {
    
    private TPropertyType _propType;
    private TQualifierType _qualType;
    private String _pattern;
    private TConceptSearchOptions _options;
    
    public ConceptPropertyQualifierSearchRequest() {
    }
    
    // Each getter's @XmlElement repeats the types namespace, so the child elements are qualified
    // in the same namespace as the root element.
    @XmlElement(name = "propType", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TPropertyType getPropType() {
        return this._propType;
    }
    
    public void setPropType(TPropertyType _propType) {
        this._propType = _propType;
    }
    
    @XmlElement(name = "qualType", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TQualifierType getQualType() {
        return this._qualType;
    }
    
    public void setQualType(TQualifierType _qualType) {
        this._qualType = _qualType;
    }
    
    @XmlElement(name = "pattern", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getPattern() {
        return this._pattern;
    }
    
    public void setPattern(String _pattern) {
        this._pattern = _pattern;
    }
    
    @XmlElement(name = "options", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TConceptSearchOptions getOptions() {
        return this._options;
    }
    
    public void setOptions(TConceptSearchOptions _options) {
        this._options = _options;
    }
    
}
