package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * A Concept Node object represents a concept node that is used for navigating a subset.
 * </p>
 *
 */
@XmlType(name="TConceptNode", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "parentCount",
    "childCount"
})
public class TConceptNode extends TConceptNav {

     /**
      * The number of parents that this node has within the subset.
      */
    private int _parentCount;

     /**
      * The number of children that this node has within the subset.
      */
    private int _childCount;

    /**
     * The number of parents that this node has within the subset.
     * 
     */
    @XmlElement(name="parentCount", namespace="http://eltelor.com/dtsserver/types")
    public int getParentCount() {
        // The counts are primitive ints, so an omitted element reads as 0, the same as a node with
        // no parents. Nothing here rejects negative values.
        return _parentCount;
    }

    /**
     * The number of parents that this node has within the subset.
     * 
     */
    public void setParentCount(int _parentCount) {
        this._parentCount = _parentCount;
    }

    /**
     * The number of children that this node has within the subset.
     * 
     */
    @XmlElement(name="childCount", namespace="http://eltelor.com/dtsserver/types")
    public int getChildCount() {
        // As with parentCount, an omitted childCount reads as 0, and that cannot be told apart
        // from a leaf node.
        return _childCount;
    }

    /**
     * The number of children that this node has within the subset.
     * 
     */
    public void setChildCount(int _childCount) {
        this._childCount = _childCount;
    }

}
