/*
 * Carries a property type, a pattern and search options for one search. It is bound to the root
 * element ConceptPropertySearchRequest through getter and setter pairs.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The anonymous type with propOrder type, pattern, options defines the schema sequence. Adding a
 * property means adding it here too, because a non-empty propOrder must list every bound property.
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "type",
    "pattern",
    "options"
})

@XmlRootElement(name = "ConceptPropertySearchRequest", namespace = "http://eltelor.com/dtsserver/types")
public class ConceptPropertySearchRequest implements Serializable {
    
    private TPropertyType _type;
    private String _pattern;
    private TConceptSearchOptions _options;
    
    public ConceptPropertySearchRequest() {
    }
    
    @XmlElement(name = "type", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TPropertyType getType() {
        return this._type;
    }
    
    public void setType(TPropertyType _type) {
        this._type = _type;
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
    
    // The setter stores the given reference without copying it, so later changes to a shared
    // options object show up in this request.
    public void setOptions(TConceptSearchOptions _options) {
        this._options = _options;
    }
    
}
