/*
 * Seven item types that a change can touch, each bound in XML to a single-letter code. value() and
 * toString() return that code, and fromValue reverses it.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TModifiesItemType", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum TModifiesItemType {

    @XmlEnumValue(value = "C")
    CONCEPT("C"),
    @XmlEnumValue(value = "T")
    TERM("T"),
    @XmlEnumValue(value = "N")
    NAMESPACE("N"),
    @XmlEnumValue(value = "V")
    VERSION("V"),
    @XmlEnumValue(value = "A")
    AUTHORITY("A"),
    @XmlEnumValue(value = "S")
    SUBSET("S"),
    /**
     * Codes are not always the first letter of the name: SUBSET holds "S" while SUBSET_VERSION
     * uses "E". Look codes up through fromValue or value() rather than deriving them from names.
     */
    @XmlEnumValue(value = "E")
    SUBSET_VERSION("E");
    private final String value;

    TModifiesItemType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear, case-sensitive scan: fromValue("E") returns SUBSET_VERSION, and an unmatched or null
     * code throws IllegalArgumentException.
     */
    public static TModifiesItemType fromValue(String v) {
        for (TModifiesItemType c: TModifiesItemType.values()) {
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
