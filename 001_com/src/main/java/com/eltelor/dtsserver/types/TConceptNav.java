package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * A Concept Nav object represents a concept node that is used for navigating a subset.
 * </p>
 *
 * @see TConceptNode
 */
@XmlSeeAlso({
    // Registers TConceptNode, so a context bound to this class also handles nodes that carry
    // parent and child counts.
    TConceptNode.class
})
@XmlType(name="TConceptNav", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "concept",
    "revisionIn",
    "revisionOut"
})
public class TConceptNav implements Serializable {

     /**
      * An instance of an Ontylog Concept.
      */
    private TOntylogConcept _concept;

     /**
      * The revision at which this node was classified into the subset.
      */
    private Calendar _revisionIn;

     /**
      * The revision at which this node was classified out of the subset.
      */
    private Calendar _revisionOut;

    /**
     * An instance of an Ontylog Concept.
     * 
     */
    @XmlElement(name="concept", namespace="http://eltelor.com/dtsserver/types")
    public TOntylogConcept getConcept() {
        // The concept element is optional. A null concept writes no concept element.
        return _concept;
    }

    /**
     * An instance of an Ontylog Concept.
     * 
     */
    public void setConcept(TOntylogConcept _concept) {
        this._concept = _concept;
    }

    /**
     * The revision at which this node was classified into the subset.
     * 
     */
    @XmlElement(name="revisionIn", namespace="http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getRevisionIn() {
        // Nothing here compares revisionIn with revisionOut, and
        // either may be null.
        return _revisionIn;
    }

    /**
     * The revision at which this node was classified into the subset.
     * 
     */
    public void setRevisionIn(Calendar _revisionIn) {
        this._revisionIn = _revisionIn;
    }

    /**
     * The revision at which this node was classified out of the subset.
     * 
     */
    @XmlElement(name="revisionOut", namespace="http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getRevisionOut() {
        return _revisionOut;
    }

    /**
     * The revision at which this node was classified out of the subset.
     * 
     */
    public void setRevisionOut(Calendar _revisionOut) {
        this._revisionOut = _revisionOut;
    }

}
