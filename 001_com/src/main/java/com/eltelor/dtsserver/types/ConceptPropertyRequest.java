/*
 * Couples one TConcept with one TProperty in a request under the root element
 * ConceptPropertyRequest. Both elements are marked required and are written concept first.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "concept",
    "property"
})

@XmlRootElement(name = "ConceptPropertyRequest", namespace = "http://eltelor.com/dtsserver/types")
public class ConceptPropertyRequest implements Serializable {
    
    // The constructor sets neither field, so both are null until a setter runs or JAXB fills them
    // from input.
    private TConcept _concept;
    private TProperty _property;
    
    public ConceptPropertyRequest() {
    }
    
    @XmlElement(name = "concept", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TConcept getConcept() {
        return this._concept;
    }
    
    public void setConcept(TConcept _concept) {
        this._concept = _concept;
    }
    
    @XmlElement(name = "property", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TProperty getProperty() {
        return this._property;
    }
    
    public void setProperty(TProperty _property) {
        this._property = _property;
    }
    
}
