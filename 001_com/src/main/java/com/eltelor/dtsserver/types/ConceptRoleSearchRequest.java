/*
 * Carries a TRoleType, an inverse flag, a pattern and search options under the root element
 * ConceptRoleSearchRequest. It has the same shape as the association search request, but with a
 * role type in place of an association type.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "type",
    "inverse",
    "pattern",
    "options"
})

@XmlRootElement(name = "ConceptRoleSearchRequest", namespace = "http://eltelor.com/dtsserver/types")
public class ConceptRoleSearchRequest implements Serializable {
    
    private TRoleType _type;
    // This is a primitive boolean with no required flag. An absent inverse element unmarshals as
    // false, and marshalling always writes the element because a primitive is never null.
    private boolean _inverse;
    private String _pattern;
    // This field uses the same TConceptSearchOptions type as the other search requests here.
    // setOptions stores the reference it is given, without a copy.
    private TConceptSearchOptions _options;
    
    public ConceptRoleSearchRequest() {
    }
    
    @XmlElement(name = "type", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TRoleType getType() {
        return this._type;
    }
    
    public void setType(TRoleType _type) {
        this._type = _type;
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
