/*
 * Enum with the single constant AUTHORITY, whose display string can be mapped back to the
 * constant.
 */
package com.eltelor.dts.client.attribute;

/**
 * This class contains the enum type for a ModifiesAuthorityItemType.
 *
 *
 */
public enum ModifiesAuthorityItemType {

    /* Namespace-level names */
    AUTHORITY("Authority");

    private final String value;

    ModifiesAuthorityItemType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants for an exact, case-sensitive match, so "Authority" gives AUTHORITY. Any
     * other input, null included, throws IllegalArgumentException.
     */
    public static ModifiesAuthorityItemType fromValue(String v) {
        for (ModifiesAuthorityItemType c : ModifiesAuthorityItemType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
