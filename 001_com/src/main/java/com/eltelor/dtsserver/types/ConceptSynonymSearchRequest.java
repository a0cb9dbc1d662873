/*
 * Carries a type, a pattern and search options under the root element ConceptSynonymSearchRequest.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists type, pattern, options, the same order the property search request uses. In XML
 * the two differ only in the root element name and in the Java type behind the type element.
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "type",
    "pattern",
    "options"
})

@XmlRootElement(name = "ConceptSynonymSearchRequest", namespace = "http://eltelor.com/dtsserver/types")
public class ConceptSynonymSearchRequest implements Serializable {
    
    // The type field is a TAssociationType, the same type the association search requests use, not
    // a separate synonym type.
    private TAssociationType _type;
    private String _pattern;
    private TConceptSearchOptions _options;
    
    public ConceptSynonymSearchRequest() {
    }
    
    @XmlElement(name = "type", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TAssociationType getType() {
        return this._type;
    }
    
    public void setType(TAssociationType _type) {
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
    
    public void setOptions(TConceptSearchOptions _options) {
        this._options = _options;
    }
    
}
