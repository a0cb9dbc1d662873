/*
 * Pairs an existing association with its replacement, so both travel together under the root
 * element ConceptAssociationUpdateRequest.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "oldAssociation",
    "newAssociation"
})

@XmlRootElement(name = "ConceptAssociationUpdateRequest", namespace = "http://eltelor.com/dtsserver/types")
public class ConceptAssociationUpdateRequest implements Serializable {
    
    // Both fields share the type TConceptAssociation. propOrder lists the old value first, so it
    // is written before the new one.
    private TConceptAssociation _oldAssociation;
    private TConceptAssociation _newAssociation;
    
    public ConceptAssociationUpdateRequest() {
    }
    
    // required=true marks the element as mandatory in a generated schema. JAXB does not validate
    // unless a schema is set on the unmarshaller, so a missing element leaves the field null.
    @XmlElement(name = "oldAssociation", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TConceptAssociation getOldAssociation() {
        return this._oldAssociation;
    }
    
    public void setOldAssociation(TConceptAssociation _oldAssociation) {
        this._oldAssociation = _oldAssociation;
    }
    
    @XmlElement(name = "newAssociation", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TConceptAssociation getNewAssociation() {
        return this._newAssociation;
    }
    
    public void setNewAssociation(TConceptAssociation _newAssociation) {
        this._newAssociation = _newAssociation;
    }
    
}
