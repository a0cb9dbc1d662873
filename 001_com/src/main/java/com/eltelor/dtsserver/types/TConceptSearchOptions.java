package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * A Concept Search Options element is used for filtering the results in the form of concepts.
 * </p>
 *
 */
@XmlType(name="TConceptSearchOptions", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "attributeSetDescriptor",
    "snapshotDate",
    "firstResult",
    "limit",
    "subsetSearch",
    "contentId",
    "status",
    "skipAttributes"
})
public class TConceptSearchOptions implements Serializable {

     /**
      * The Attribute Set Descriptor.
      */
    private TConceptAttributeSetDescriptor _attributeSetDescriptor;

     /**
      * The snapshot date. Concepts returned will reflect this snapshot date.
      */
    private Calendar _snapshotDate;

     /**
      * The ordinal number of the first search result element to be returned. A <i>firstResult</i> with a value of (n) will not return the first (n-1) elements of the search result set.
      */
    private int _firstResult;

     /**
      * The maximum number of concepts that will be returned by the query. If the query returns more concepts than the limit, the first (n) concepts will be returned and no error will be generated.
      */
    private int _limit;

     /**
      * Indicates whether the operation is to be performed on the namespace or a subset. Set to <i>true</i> to indicate a subset, <i>false</i> to indicate a namespace.
      */
    private boolean _subsetSearch;

     /**
      * The content identifier.
      */
    private int _contentId;

     /**
      * The status classifier.
      */
    private TItemStatus _status;

     /**
      * Set to <i>true</i> to return the concepts without their attributes.
      */
    private boolean _skipAttributes;

    /**
     * The Attribute Set Descriptor.
     * 
     */
    @XmlElement(name="attributeSetDescriptor", namespace="http://eltelor.com/dtsserver/types")
    public TConceptAttributeSetDescriptor getAttributeSetDescriptor() {
        // A null descriptor writes no attributeSetDescriptor element.
        return _attributeSetDescriptor;
    }

    /**
     * The Attribute Set Descriptor.
     * 
     */
    public void setAttributeSetDescriptor(TConceptAttributeSetDescriptor _attributeSetDescriptor) {
        this._attributeSetDescriptor = _attributeSetDescriptor;
    }

    /**
     * The snapshot date. Concepts returned will reflect this snapshot date.
     * 
     */
    @XmlElement(name="snapshotDate", namespace="http://eltelor.com/dtsserver/types", required=true)
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getSnapshotDate() {
        // The snapshot date is marked required in the schema, but it may still be null here.
        return _snapshotDate;
    }

    /**
     * The snapshot date. Concepts returned will reflect this snapshot date.
     * 
     */
    public void setSnapshotDate(Calendar _snapshotDate) {
        this._snapshotDate = _snapshotDate;
    }

    /**
     * The ordinal number of the first search result element to be returned. A <i>firstResult</i> with a value of (n) will not return the first (n-1) elements of the search result set.
     */
    @XmlElement(name="firstResult", namespace="http://eltelor.com/dtsserver/types")
    public int getFirstResult() {
        // Under the rule above, firstResult 3 with limit 10 skips the first two results and
        // returns results 3 through 12. As an int, an absent element reads as 0, and no range
        // check is made here.
        return _firstResult;
    }

    /**
     * The ordinal number of the first search result element to be returned. A <i>firstResult</i> with a value of (n) will not return the first (n-1) elements of the search result set.
     */
    public void setFirstResult(int _firstResult) {
        this._firstResult = _firstResult;
    }

    /**
     * The maximum number of concepts that will be returned by the query. If the query returns more concepts than the limit, the first (n) concepts will be returned and no error will be generated.
     */
    @XmlElement(name="limit", namespace="http://eltelor.com/dtsserver/types")
    public int getLimit() {
        // An absent limit element reads as 0, which cannot be told apart from an explicit 0. No
        // upper or lower bound is checked here.
        return _limit;
    }

    /**
     * The maximum number of concepts that will be returned by the query. If the query returns more concepts than the limit, the first (n) concepts will be returned and no error will be generated.
     */
    public void setLimit(int _limit) {
        this._limit = _limit;
    }

    /**
     * Indicates whether the operation is to be performed on the namespace or a subset. Set to <i>true</i> to indicate a subset, <i>false</i> to indicate a namespace.
     */
    @XmlElement(name="subsetSearch", namespace="http://eltelor.com/dtsserver/types")
    public boolean isSubsetSearch() {
        // An absent element reads as false, which the field comment defines as a namespace search.
        return _subsetSearch;
    }

    /**
     * Indicates whether the operation is to be performed on the namespace or a subset. Set to <i>true</i> to indicate a subset, <i>false</i> to indicate a namespace.
     */
    public void setSubsetSearch(boolean _subsetSearch) {
        this._subsetSearch = _subsetSearch;
    }

    /**
     * The content identifier.
     * 
     */
    @XmlElement(name="contentId", namespace="http://eltelor.com/dtsserver/types")
    public int getContentId() {
        // Nothing here checks contentId against subsetSearch. An absent element reads as 0.
        return _contentId;
    }

    /**
     * The content identifier.
     * 
     */
    public void setContentId(int _contentId) {
        this._contentId = _contentId;
    }

    /**
     * The status classifier.
     * 
     */
    @XmlElement(name="status", namespace="http://eltelor.com/dtsserver/types", required=true)
    public TItemStatus getStatus() {
        // Status is marked required in the schema, but nothing in this class prevents it from
        // being null.
        return _status;
    }

    /**
     * The status classifier.
     * 
     */
    public void setStatus(TItemStatus _status) {
        this._status = _status;
    }

    /**
     * Set to <i>true</i> to return the concepts without their attributes.
     */
    @XmlElement(name="skipAttributes", namespace="http://eltelor.com/dtsserver/types")
    public boolean isSkipAttributes() {
        return _skipAttributes;
    }

    /**
     * Set to <i>true</i> to return the concepts without their attributes.
     */
    public void setSkipAttributes(boolean _skipAttributes) {
        this._skipAttributes = _skipAttributes;
    }

}
