package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * A Concept Search Result object contains the results from a search operation that returns a set of concepts.
 * </p>
 *
 */
@XmlType(name="TConceptSearchResult", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "rank",
    "ontylogConcept"
})
public class TConceptSearchResult implements Serializable {

     /**
      * The relative ranking of this concept with respect to other concepts in the result set.
      */
    private Integer _rank;

     /**
      * The Ontylog concept relating to a search result.
      */
    private TOntylogConcept _ontylogConcept;

    /**
     * The relative ranking of this concept with respect to other concepts in the result set.
     */
    @XmlElement(name="rank", namespace="http://eltelor.com/dtsserver/types")
    public Integer getRank() {
        // Rank is an Integer rather than an int, so a null rank omits the element, and absence can
        // be told apart from a rank of 0.
        return _rank;
    }

    /**
     * The relative ranking of this concept with respect to other concepts in the result set.
     */
    public void setRank(Integer _rank) {
        this._rank = _rank;
    }

    /**
     * The Ontylog concept relating to a search result.
     * 
     */
    @XmlElement(name="ontylogConcept", namespace="http://eltelor.com/dtsserver/types", required=true)
    public TOntylogConcept getOntylogConcept() {
        // The ontylogConcept element is marked required in the schema, but nothing in this class
        // stops it from being null.
        return _ontylogConcept;
    }

    /**
     * The Ontylog concept relating to a search result.
     * 
     */
    public void setOntylogConcept(TOntylogConcept _ontylogConcept) {
        this._ontylogConcept = _ontylogConcept;
    }

}
