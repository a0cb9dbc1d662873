package com.eltelor.dts.client.attribute;

import java.io.Serializable;

/**
 * This class contains the enum type for a ModifiesItemType.
 *
 * Custom properties can apply to one or more of these namespace types.
 */
public enum ModifiesItemType implements Serializable {



    /* DTSObject-level names */
    CONCEPT("Concept"),
    TERM("Term"),
    VERSION("Version"),

    /* Namespace-level names */
    AUTHORITY("Authority"),
    NAMESPACE("Namespace"),
    SUBSET("Subset"),
    SUBSET_VERSION("Subset Version");

    private String name;

    ModifiesItemType(String name) {
        this.name = name;
    }

    /**
     * Returns the display name, such as "Subset Version" for SUBSET_VERSION. Use name() to get the
     * constant's own name.
     */
    @Override
    public String toString() {
        return name;
    }
}
