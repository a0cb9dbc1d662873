package com.eltelor.beans.dts.grideditor.beans;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Class to contain groups of related attributes designated by a grid attribute
 * type
 */
public class GridObject {
    private DTSAttributeType type;
    private List<AttributeObject> attributes;
    /**
     * A flattened copy built only by rebuild(). It is stale after addAttribute or any qualifier
     * change until rebuild() runs again.
     */
    private Vector<AttributeObject> viewAttrs;

    /**
     * Constructs a new grid object for the given attribute type
     *
     * @param type the attribute type this object will represent
     */
    public GridObject(DTSAttributeType type) {
        this.type = type;
        attributes = new ArrayList<AttributeObject>();
        viewAttrs = new Vector<AttributeObject>();
    }

    /**
     * Gets the attribute type this grid object represents
     *
     * @return the grid attribute type
     */
    public DTSAttributeType getAttributeType() {
        return type;
    }

    /**
     * Gets the attributes contained in this grid object
     *
     * @return a list of attribute objects for this grid object
     */
    public List<AttributeObject> getAttributes() {
        return attributes;
    }

    /**
     * Gets the displayable vector of attributes contained in this grid object
     * Note this will return the attribute objects and corresponding attribute
     * qualifier objects as distinct components in this vector
     *
     * @return a vector containing the attributes and related qualifiers for
     *         this column object
     */
    public Vector<AttributeObject> getAttributeVector() {
        return viewAttrs;
    }

    /**
     * Adds an attribute to this grid object
     *
     * @param attr the attribute to add
     * @return the index value of the added attribute
     */
    public int addAttribute(AttributeObject attr) {
        // Insertion goes after entries that compare equal ignoring case, so ties keep insertion
        // order. Example: "a", "c" plus new "B" gives index 1. The index refers to attributes, not
        // the view vector.
        int idx = 0;

        // Maintain sorted order
        while (idx < attributes.size() &&
               attributes.get(idx).getValue().compareToIgnoreCase(attr.getValue()) <= 0) {
            ++idx;
        }
        attributes.add(idx, attr);
        return idx;
    }

    /**
     * Rebuilds the view vector to keep track of the attributes and
     * qualifiers separately for easier indexing
     */
    public void rebuild() {
        // Construct viewable attribute representation
        viewAttrs = new Vector<AttributeObject>();

        // Each attribute is followed by its qualifiers, so view indexes count earlier qualifiers.
        // Example: A with two qualifiers, then B, gives A, q, q, B, with B at index 3.
        for (AttributeObject attribute: attributes) {
            viewAttrs.add(attribute);
            for (AttributeObject qualifier: attribute.getQualifiers()) {
                viewAttrs.add(qualifier);
            }
        }
    }

    /**
     * Gets a String representation of this object
     *
     * @return a string representation of this object
     */
    public String getValue() {
        // Reflects the view vector, so it includes qualifier lines and depends on the last
        // rebuild().
        if (viewAttrs.size() == 0) return "";

        StringBuffer sb = new StringBuffer();
        for (int idx = 0; idx < viewAttrs.size(); idx++) {
            if (idx > 0) sb.append("\n");
            sb.append(viewAttrs.get(idx).getValue());
        }
        return sb.toString();
    }

    public String getPrintString() {
        return "GridObject: type=" + type + " attrSize=" + attributes.size()
                + " viewSize=" + viewAttrs.size();
    }

    /**
     * Gets the first attribute value for this object in its lowercase form
     *
     * @return the first attribute value of this object
     */
    public String toString() {
        // Returns "" when empty. Otherwise it uses only the first view entry, lowercased.
        if (viewAttrs.size() == 0) return "";
        return viewAttrs.get(0).getValue().toLowerCase();
    }
}
