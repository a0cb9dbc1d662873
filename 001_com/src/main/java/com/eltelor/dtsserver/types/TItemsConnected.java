/*
 * Three kinds of connected item, each bound in XML to a one-letter code. value() and toString()
 * return the code, so string concatenation yields "C", "S" or "T" rather than the constant name.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TItemsConnected", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum TItemsConnected {

    @XmlEnumValue(value = "C")
    CONCEPTS("C"),
    @XmlEnumValue(value = "S")
    CONCEPT_WITH_SYNONYMOUS_TERM("S"),
    @XmlEnumValue(value = "T")
    TERMS("T");
    private final String value;

    TItemsConnected(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match: "S" returns CONCEPT_WITH_SYNONYMOUS_TERM. Unknown input throws
     * IllegalArgumentException, and null throws it too because c.value, not v, is the receiver of
     * equals.
     */
    public static TItemsConnected fromValue(String v) {
        for (TItemsConnected c: TItemsConnected.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    public String toString() {
        return value;
    }

}
