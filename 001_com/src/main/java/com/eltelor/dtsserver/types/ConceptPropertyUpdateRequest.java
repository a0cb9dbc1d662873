/*
 * Carries a TConcept together with an old and a new TProperty in one request under the root
 * element ConceptPropertyUpdateRequest.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes concept, then oldProperty, then newProperty. Reordering this list changes the
 * element sequence in the XML and in any schema generated from this class.
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "concept",
    "oldProperty",
    "newProperty"
})

@XmlRootElement(name = "ConceptPropertyUpdateRequest", namespace = "http://eltelor.com/dtsserver/types")
public class ConceptPropertyUpdateRequest implements Serializable {
    
    private TConcept _concept;
    // oldProperty and newProperty share the type TProperty. Swapping the two setter calls still
    // compiles, but it flips which value is sent as the old one.
    private TProperty _oldProperty;
    private TProperty _newProperty;
    
    public ConceptPropertyUpdateRequest() {
    }
    
    @XmlElement(name = "concept", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TConcept getConcept() {
        return this._concept;
    }
    
    public void setConcept(TConcept _concept) {
        this._concept = _concept;
    }
    
    @XmlElement(name = "oldProperty", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TProperty getOldProperty() {
        return this._oldProperty;
    }
    
    public void setOldProperty(TProperty _oldProperty) {
        this._oldProperty = _oldProperty;
    }
    
    @XmlElement(name = "newProperty", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TProperty getNewProperty() {
        return this._newProperty;
    }
    
    public void setNewProperty(TProperty _newProperty) {
        this._newProperty = _newProperty;
    }
    
}
