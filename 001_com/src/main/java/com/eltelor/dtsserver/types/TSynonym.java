/*
 * Pairs a concept item and a term item with an association type within one namespace, and JAXB
 * binds it to XML through its annotated getters. Every setter stores the reference it is given,
 * and every getter returns that same object, so shared instances, including the mutable Calendar
 * dates, can be changed from outside.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Holds a concept, a term and an association type with flags and revision dates; element order
 * follows propOrder.
 */
@XmlType(name = "TSynonym", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "namespaceId",
    "concept",
    "associationType",
    "term",
    "preferred",
    "localAddition",
    "revisionIn",
    "revisionOut"
})
public class TSynonym implements Serializable
{

    // Primitive, so an unset namespace reads as 0 and is still written.
    private int _namespaceId;
    // Concept, association type and term are not required; a null one is omitted from the XML
    // rather than rejected.
    private TConceptItem _concept;
    private TAssociationType _associationType;
    private TTermItem _term;
    // Both boolean flags default to false and are always marshalled.
    private boolean _preferred;
    private boolean _localAddition;
    // Nothing here checks how revisionIn relates to revisionOut.
    private Calendar _revisionIn;
    private Calendar _revisionOut;

    @XmlElement(name = "namespaceId", namespace = "http://eltelor.com/dtsserver/types")
    public int getNamespaceId() {
        return _namespaceId;
    }

    public void setNamespaceId(int _namespaceId) {
        this._namespaceId = _namespaceId;
    }

    @XmlElement(name = "concept", namespace = "http://eltelor.com/dtsserver/types")
    public TConceptItem getConcept() {
        return _concept;
    }

    public void setConcept(TConceptItem _concept) {
        this._concept = _concept;
    }

    @XmlElement(name = "associationType", namespace = "http://eltelor.com/dtsserver/types")
    public TAssociationType getAssociationType() {
        return _associationType;
    }

    public void setAssociationType(TAssociationType _associationType) {
        this._associationType = _associationType;
    }

    @XmlElement(name = "term", namespace = "http://eltelor.com/dtsserver/types")
    public TTermItem getTerm() {
        return _term;
    }

    public void setTerm(TTermItem _term) {
        this._term = _term;
    }

    @XmlElement(name = "preferred", namespace = "http://eltelor.com/dtsserver/types")
    public boolean isPreferred() {
        return _preferred;
    }

    public void setPreferred(boolean _preferred) {
        this._preferred = _preferred;
    }

    // Uses a get prefix instead of is; the explicit @XmlElement keeps it bound as the
    // localAddition element either way.
    @XmlElement(name = "localAddition", namespace = "http://eltelor.com/dtsserver/types")
    public boolean getLocalAddition() {
        return _localAddition;
    }

    public void setLocalAddition(boolean _localAddition) {
        this._localAddition = _localAddition;
    }

    // Converted through Adapter1 when marshalling and unmarshalling; a null date is omitted.
    @XmlElement(name = "revisionIn", namespace = "http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getRevisionIn() {
        return _revisionIn;
    }

    // Stores the caller's Calendar itself, so later changes the caller makes to that object show
    // up here.
    public void setRevisionIn(Calendar _revisionIn) {
        this._revisionIn = _revisionIn;
    }

    @XmlElement(name = "revisionOut", namespace = "http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getRevisionOut() {
        return _revisionOut;
    }

    public void setRevisionOut(Calendar _revisionOut) {
        this._revisionOut = _revisionOut;
    }

}
