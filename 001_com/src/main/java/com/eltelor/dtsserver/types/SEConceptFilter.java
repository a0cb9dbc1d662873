/*
 * Search-side concept filter: a required modifier and concept plus an isWorkingVersion flag,
 * together with the inherited SESearchFilter properties. SEConceptExcludeFilter has the same shape
 * without the flag.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SEConceptFilter", namespace = "http://eltelor.com/dtsserver/types", 
    propOrder = { 
	    "modifier",
	    "concept",
	    "isWorkingVersion"
    }
)
public class SEConceptFilter extends SESearchFilter {

    private SEConceptFilterModifier _modifier;
    private SEConcept _concept;
    // A primitive boolean, so it defaults to false and is always written.
    private boolean _isWorkingVersion;

    @XmlElement(name = "modifier", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public SEConceptFilterModifier getModifier() {
        return _modifier;
    }
    
    public void setModifier(SEConceptFilterModifier param) {
        this._modifier = param;
    }
    
    @XmlElement(name = "concept", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public SEConcept getConcept() {
        return _concept;
    }
    
    public void setConcept(SEConcept param) {
        this._concept = param;
    }
    
    @XmlElement(name = "isWorkingVersion", namespace = "http://eltelor.com/dtsserver/types")
    public boolean isIsWorkingVersion() {
        return _isWorkingVersion;
    }
    
    public void setIsWorkingVersion(boolean param) {
        this._isWorkingVersion = param;
    }
    
}
