/*
 * Enumerates the kinds of object a qualifier type can qualify, each carrying a display label that
 * toString returns in place of the constant name.
 */
package com.eltelor.dts.client.attribute;

import java.io.Serializable;

/**
 *   Enum for the various DTS object types that QualifierType qualifies.
 *
 */
public enum QualifiesItemType implements Serializable {
    CONCEPT_ASSOCIATION("Concept Association"),
    TERM_ASSOCIATION("Term Association"),
    CONCEPT_PROPERTY("Concept Property"),
    TERM_PROPERTY("Term Property"),
    AUTHORITY_PROPERTY("Authority Property"),
    NAMESPACE_PROPERTY("Namespace Property"),
    VERSION_PROPERTY("Version Property"),
    SUBSET_PROPERTY("Subset Property"),
    SUBSET_VERSION_PROPERTY("Subset Version Property");

    private String name;
    
    
    QualifiesItemType(String name) {
        this.name = name;
    }
    
    /**
     * Returns the label, so SUBSET_VERSION_PROPERTY prints as Subset Version Property;
     * QualifierType.setQualifies compares constants, not these labels, when it picks the content
     * type.
     */
    public String toString() {
        return name;
    }

}
