/*
 * Carries one search request as an XML root element in the dtsserver types namespace: an
 * association type, a qualifier type, an inverse flag, a text pattern and search options. JAXB
 * creates it through the public no-argument constructor and reads and writes each property through
 * its annotated getter and the matching setter. The private fields are not annotated, so they are
 * not bound directly.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes the schema type anonymous, nested in the root element. propOrder fixes
 * the order of the child elements. Each entry must name a bound property, and every bound property
 * must be listed, or JAXB rejects the class when it builds its context.
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "assnType",
    "qualType",
    "inverse",
    "pattern",
    "options"
})

@XmlRootElement(name = "ConceptAssociationQualifierSearchRequest", namespace = "http://eltelor.com/dtsserver/types")
public class ConceptAssociationQualifierSearchRequest implements Serializable {
    
    private TAssociationType _assnType;
    private TQualifierType _qualType;
    // Because this is a primitive, a missing inverse element leaves it false rather than null.
    private boolean _inverse;
    private String _pattern;
    private TConceptSearchOptions _options;
    
    public ConceptAssociationQualifierSearchRequest() {
    }
    
    @XmlElement(name = "assnType", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TAssociationType getAssnType() {
        return this._assnType;
    }
    
    public void setAssnType(TAssociationType _assnType) {
        this._assnType = _assnType;
    }
    
    @XmlElement(name = "qualType", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TQualifierType getQualType() {
        return this._qualType;
    }
    
    public void setQualType(TQualifierType _qualType) {
        this._qualType = _qualType;
    }
    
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
