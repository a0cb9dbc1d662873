package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * A Concept Association object represents an association from one concept 
 * to another. The source and destination concepts are specified by reference, thus hiding 
 * the details of the concepts in order to provide first-class treatment of associations.
 * </p>
 *
 */
@XmlType(name="TConceptAssociation", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "fromConcept",
    "toConcept"
})
public class TConceptAssociation extends TAssociation {

     /**
      * The source concept.
      */
    private TConceptItem _fromConcept;

     /**
      * The destination concept.
      */
    private TConceptItem _toConcept;

    /**
     * The source concept.
     * 
     */
    @XmlElement(name="fromConcept", namespace="http://eltelor.com/dtsserver/types")
    public TConceptItem getFromConcept() {
        // Both ends are typed as TConceptItem, so either may hold a subclass instance. Neither
        // element is required, so either end may be null after unmarshalling.
        return _fromConcept;
    }

    /**
     * The source concept.
     * 
     */
    public void setFromConcept(TConceptItem _fromConcept) {
        this._fromConcept = _fromConcept;
    }

    /**
     * The destination concept.
     * 
     */
    @XmlElement(name="toConcept", namespace="http://eltelor.com/dtsserver/types")
    public TConceptItem getToConcept() {
        return _toConcept;
    }

    /**
     * The destination concept.
     * 
     */
    public void setToConcept(TConceptItem _toConcept) {
        this._toConcept = _toConcept;
    }

}
