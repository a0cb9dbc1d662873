/*
 * Carries only a pattern and search options under the root element ConceptSearchRequest. Unlike
 * the other search requests here, it has no type field.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "pattern",
    "options"
})

@XmlRootElement(name = "ConceptSearchRequest", namespace = "http://eltelor.com/dtsserver/types")
public class ConceptSearchRequest implements Serializable {
    
    private String _pattern;
    private TConceptSearchOptions _options;
    
    public ConceptSearchRequest() {
    }
    
    // Unlike the other search requests, pattern is not marked required. A schema generated from
    // this class therefore lets the element be left out, and the field then stays null.
    @XmlElement(name = "pattern", namespace = "http://eltelor.com/dtsserver/types")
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
