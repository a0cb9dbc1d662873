/*
 * Base exclusion filter and root of the exclude-filter hierarchy: a namespace, a status, plain
 * concepts, and lists of concept, attribute and subset exclude filters. Those three element types
 * all extend this class, so every list entry can carry its own lists and exclusions form a tree of
 * any depth. SESearchFilter holds at most one instance in its excludeFilter property. All access
 * goes through bean getters and setters, and the list getters create their storage on demand.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso adds the three subclasses to any JAXB context built from this class. A subclass
 * instance in a field typed SEExcludeFilter therefore marshals with its own xsi:type and extra
 * elements.
 */
@XmlSeeAlso({SESubsetExcludeFilter.class, SEConceptExcludeFilter.class, SEAttributeExcludeFilter.class})
@XmlType(name = "SEExcludeFilter", namespace = "http://eltelor.com/dtsserver/types", 
    propOrder = { 
	    "namespaceId",
	    "namespaceName",
	    "concepts",
	    "conceptFilters",
	    "attributeFilters",
	    "subsetFilters",
	    "status"
    }
)
public class SEExcludeFilter implements Serializable {

    // An int, so an unset namespace id is written as 0.
    private int _namespaceId;
    private String _namespaceName;
    // The list getters return the stored list itself, not a copy, created empty when absent.
    private List<SEConcept> _concepts;
    private List<SEConceptExcludeFilter> _conceptFilters;
    private List<SEAttributeExcludeFilter> _attributeFilters;
    private List<SESubsetExcludeFilter> _subsetFilters;
    private TItemStatus _status;

    @XmlElement(name = "namespaceId", namespace = "http://eltelor.com/dtsserver/types")
    public int getNamespaceId() {
        return _namespaceId;
    }
    
    public void setNamespaceId(int param) {
        this._namespaceId = param;
    }
    
    @XmlElement(name = "namespaceName", namespace = "http://eltelor.com/dtsserver/types")
    public String getNamespaceName() {
        return _namespaceName;
    }
    
    public void setNamespaceName(String param) {
        this._namespaceName = param;
    }
    
    @XmlElement(name = "concepts", namespace = "http://eltelor.com/dtsserver/types")
    public List<SEConcept> getConcepts() {
        // Lazy creation lets callers write getConcepts().add(c) without a null check. After
        // setConcepts(null), the next call returns a new empty list rather than null.
        if (_concepts == null) {
            _concepts = new ArrayList<SEConcept>();
        }
        return _concepts;
    }
    
    public void setConcepts(List<SEConcept> param) {
        this._concepts = param;
    }
    
    @XmlElement(name = "conceptFilters", namespace = "http://eltelor.com/dtsserver/types")
    public List<SEConceptExcludeFilter> getConceptFilters() {
        if (_conceptFilters == null) {
            _conceptFilters = new ArrayList<SEConceptExcludeFilter>();
        }
        return _conceptFilters;
    }
    
    public void setConceptFilters(List<SEConceptExcludeFilter> param) {
        this._conceptFilters = param;
    }
    
    @XmlElement(name = "attributeFilters", namespace = "http://eltelor.com/dtsserver/types")
    public List<SEAttributeExcludeFilter> getAttributeFilters() {
        if (_attributeFilters == null) {
            _attributeFilters = new ArrayList<SEAttributeExcludeFilter>();
        }
        return _attributeFilters;
    }
    
    public void setAttributeFilters(List<SEAttributeExcludeFilter> param) {
        this._attributeFilters = param;
    }
    
    @XmlElement(name = "subsetFilters", namespace = "http://eltelor.com/dtsserver/types")
    public List<SESubsetExcludeFilter> getSubsetFilters() {
        if (_subsetFilters == null) {
            _subsetFilters = new ArrayList<SESubsetExcludeFilter>();
        }
        return _subsetFilters;
    }
    
    // The setter stores the given list object itself, so later changes the caller makes to it show
    // through getSubsetFilters.
    public void setSubsetFilters(List<SESubsetExcludeFilter> param) {
        this._subsetFilters = param;
    }
    
    @XmlElement(name = "status", namespace = "http://eltelor.com/dtsserver/types")
    public TItemStatus getStatus() {
        return _status;
    }
    
    public void setStatus(TItemStatus param) {
        this._status = param;
    }
    
}
