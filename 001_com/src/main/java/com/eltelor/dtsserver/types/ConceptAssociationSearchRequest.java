/*
 * Holds an association search request: an association type, an inverse flag, a pattern string and
 * search options. It is bound to the root element ConceptAssociationSearchRequest through
 * annotated getters and matching setters.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type is anonymous because its name is empty. propOrder writes the four properties in the
 * listed order, and renaming a getter means renaming its entry here.
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "type",
    "inverse",
    "pattern",
    "options"
})

@XmlRootElement(name = "ConceptAssociationSearchRequest", namespace = "http://eltelor.com/dtsserver/types")
public class ConceptAssociationSearchRequest implements Serializable {
    
    private TAssociationType _type;
    private boolean _inverse;
    private String _pattern;
    private TConceptSearchOptions _options;
    
    public ConceptAssociationSearchRequest() {
    }
    
    @XmlElement(name = "type", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TAssociationType getType() {
        return this._type;
    }
    
    public void setType(TAssociationType _type) {
        this._type = _type;
    }
    
    // inverse carries no required flag. If the element is absent during unmarshalling, the
    // primitive keeps its default false, and marshalling always writes it.
    @XmlElement(name = "inverse", namespace = "http://eltelor.com/dtsserver/types")
    public boolean getInverse() {
        return this._inverse;
    }
    
    public void setInverse(boolean _inverse) {
        this._inverse = _inverse;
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
