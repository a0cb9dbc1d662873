package com.eltelor.dts.client.association;

import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.term.Term;

import java.util.Date;

/**
 * Defines a connection between a concept and a term that names it. One synonym of a concept
 * may be its preferred term.
 */
public class Synonym extends Association {

    private boolean preferred;
    /**
     * Set when the synonym is added to a concept, so that version history lists it.
     */
    private boolean forHistoryList;

    /**
     * Creates a synonym to be added to a namespace.
     */
    public Synonym(DTSConcept concept, AssociationType assocType, Term term, boolean preferred) {
        super(concept, assocType, term);
        this.preferred = preferred;
    }

    /**
     * Creates a synonym as fetched from the server.
     */
    public Synonym(int namespaceId, Date revisionCreated, Date revisionRetired, OntylogConcept concept,
                   AssociationType assocType, Term term, boolean preferred) {
        this(concept, assocType, term, preferred);
        setNamespaceId(namespaceId);
        setRevisionCreated(revisionCreated);
        setRevisionRetired(revisionRetired);
    }

    public DTSConcept getConcept() {
        return (DTSConcept) getFromItem();
    }

    public void setConcept(OntylogConcept concept) {
        setFromItem(concept);
    }

    public Term getTerm() {
        return (Term) getToItem();
    }

    public void setTerm(Term term) {
        setToItem(term);
    }

    public boolean isPreferred() {
        return preferred;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public void setForHistoryList(boolean forHistoryList) {
        this.forHistoryList = forHistoryList;
    }
}
