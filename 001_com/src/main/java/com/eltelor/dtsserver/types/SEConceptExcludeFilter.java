/*
 * Excludes by concept: a required SEConceptFilterModifier paired with a required SEConcept, on top
 * of everything SEExcludeFilter supplies. Unlike SEConceptFilter, it has no isWorkingVersion flag.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SEConceptExcludeFilter", namespace = "http://eltelor.com/dtsserver/types", 
    propOrder = { 
	    "modifier",
	    "concept"
    }
)
public class SEConceptExcludeFilter extends SEExcludeFilter {

    // Both elements are marked required in the schema, but unset fields stay null and this class
    // does not check them.
    private SEConceptFilterModifier _modifier;
    private SEConcept _concept;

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
    
}
