/*
 * Enumerates the one authority-side kind of item a qualifier type can qualify, pairing the
 * constant with a display string; fromValue maps that string back to the constant.
 */
package com.eltelor.dts.client.attribute;

/**
 * Enum for the authority object types that a QualifierType qualifies.
 */
public enum QualifiesAuthorityItemType {

    AUTHORITY_PROPERTY("Authority Property");
    private final String value;

    QualifiesAuthorityItemType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive; an unknown or null string throws
     * IllegalArgumentException.
     */
    public static QualifiesAuthorityItemType fromValue(String v) {
        for (QualifiesAuthorityItemType c: QualifiesAuthorityItemType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
