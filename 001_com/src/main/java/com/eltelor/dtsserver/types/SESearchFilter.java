/*
 * Abstract JAXB base of the search-filter hierarchy; the concrete types are the attribute, subset,
 * namespace and concept filters listed in XmlSeeAlso. It holds a namespace, a status, plain
 * concepts, lists of concept, attribute and subset filters, and a single optional SEExcludeFilter.
 * Every listed filter type extends this class, so each entry carries the same lists: filters can
 * nest to any depth, and each level can attach its own exclusion tree. The list getters create
 * empty storage on first read.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Because the class is abstract, JAXB can only unmarshal a concrete subclass it knows about
 * through xsi:type. A subclass left off this list is unknown to contexts built from SESearchFilter
 * alone.
 */
@XmlSeeAlso({SEAttributeFilter.class, SESubsetFilter.class, SENamespaceFilter.class, SEConceptFilter.class})
@XmlType(name = "SESearchFilter", namespace = "http://eltelor.com/dtsserver/types", 
    propOrder = { 
	    "namespaceId",
	    "namespaceName",
	    "concepts",
	    "conceptFilters",
	    "attributeFilters",
	    "subsetFilters",
	    "excludeFilter",
	    "status"
    }
)
public abstract class SESearchFilter implements Serializable {

    // A primitive int: 0 when unset and always written.
    private int _namespaceId;
    private String _namespaceName;
    private List<SEConcept> _concepts;
    private List<SEConceptFilter> _conceptFilters;
    private List<SEAttributeFilter> _attributeFilters;
    private List<SESubsetFilter> _subsetFilters;
    // A single exclude filter rather than a list, and not created on demand, so getExcludeFilter
    // returns null until it is set.
    private SEExcludeFilter _excludeFilter;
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
        // Callers can append to the returned list directly. setConcepts(null) followed by
        // getConcepts() yields a fresh empty list.
        if (_concepts == null) {
            _concepts = new ArrayList<SEConcept>();
        }
        return _concepts;
    }
    
    public void setConcepts(List<SEConcept> param) {
        this._concepts = param;
    }
    
    @XmlElement(name = "conceptFilters", namespace = "http://eltelor.com/dtsserver/types")
    public List<SEConceptFilter> getConceptFilters() {
        if (_conceptFilters == null) {
            _conceptFilters = new ArrayList<SEConceptFilter>();
        }
        return _conceptFilters;
    }
    
    // The setter keeps the caller's list object itself, so later edits to that list are visible
    // through getConceptFilters.
    public void setConceptFilters(List<SEConceptFilter> param) {
        this._conceptFilters = param;
    }
    
    @XmlElement(name = "attributeFilters", namespace = "http://eltelor.com/dtsserver/types")
    public List<SEAttributeFilter> getAttributeFilters() {
        if (_attributeFilters == null) {
            _attributeFilters = new ArrayList<SEAttributeFilter>();
        }
        return _attributeFilters;
    }
    
    public void setAttributeFilters(List<SEAttributeFilter> param) {
        this._attributeFilters = param;
    }
    
    @XmlElement(name = "subsetFilters", namespace = "http://eltelor.com/dtsserver/types")
    public List<SESubsetFilter> getSubsetFilters() {
        if (_subsetFilters == null) {
            _subsetFilters = new ArrayList<SESubsetFilter>();
        }
        return _subsetFilters;
    }
    
    public void setSubsetFilters(List<SESubsetFilter> param) {
        this._subsetFilters = param;
    }
    
    @XmlElement(name = "excludeFilter", namespace = "http://eltelor.com/dtsserver/types")
    public SEExcludeFilter getExcludeFilter() {
        // Returns the stored exclude filter, which may be an instance of any SEExcludeFilter
        // subclass.
        return _excludeFilter;
    }
    
    public void setExcludeFilter(SEExcludeFilter param) {
        this._excludeFilter = param;
    }
    
    @XmlElement(name = "status", namespace = "http://eltelor.com/dtsserver/types")
    public TItemStatus getStatus() {
        return _status;
    }
    
    public void setStatus(TItemStatus param) {
        this._status = param;
    }
    
}
