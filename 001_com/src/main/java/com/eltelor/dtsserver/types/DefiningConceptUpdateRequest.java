/*
 * Carries a TOntylogConcept plus one defining concept to delete and one to add, all of type
 * TOntylogConcept, under the root element DefiningConceptUpdateRequest. Both changes travel in a
 * single request.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes concept, then deleteDefiningConcept, then addDefiningConcept, so the delete
 * element comes before the add element in the XML. This fixes the element sequence only.
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "concept",
    "deleteDefiningConcept",
    "addDefiningConcept"
})

@XmlRootElement(name = "DefiningConceptUpdateRequest", namespace = "http://eltelor.com/dtsserver/types")
public class DefiningConceptUpdateRequest implements Serializable {
    
    private TOntylogConcept _concept;
    // All three fields share one type, so the compiler cannot catch a mix-up between the concept,
    // the one to delete and the one to add. Check setter calls by name.
    private TOntylogConcept _deleteDefiningConcept;
    private TOntylogConcept _addDefiningConcept;
    
    public DefiningConceptUpdateRequest() {
    }
    
    @XmlElement(name = "concept", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TOntylogConcept getConcept() {
        return this._concept;
    }
    
    public void setConcept(TOntylogConcept _concept) {
        this._concept = _concept;
    }
    
    @XmlElement(name = "deleteDefiningConcept", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TOntylogConcept getDeleteDefiningConcept() {
        return this._deleteDefiningConcept;
    }
    
    public void setDeleteDefiningConcept(TOntylogConcept _deleteDefiningConcept) {
        this._deleteDefiningConcept = _deleteDefiningConcept;
    }
    
    @XmlElement(name = "addDefiningConcept", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TOntylogConcept getAddDefiningConcept() {
        return this._addDefiningConcept;
    }
    
    public void setAddDefiningConcept(TOntylogConcept _addDefiningConcept) {
        this._addDefiningConcept = _addDefiningConcept;
    }
    
}
