/*
 * Three item states, each bound in XML to a one-letter code through XmlEnumValue. value() and
 * toString() both return that code, and fromValue maps a code back to its constant.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TItemStatus", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum TItemStatus {

    @XmlEnumValue(value = "A")
    ACTIVE("A"),
    @XmlEnumValue(value = "I")
    INACTIVE("I"),
    @XmlEnumValue(value = "D")
    DELETED("D");
    private final String value;

    TItemStatus(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order and compares case-sensitively. "D" gives DELETED,
     * while "d", null or any other string throws IllegalArgumentException carrying the input.
     */
    public static TItemStatus fromValue(String v) {
        for (TItemStatus c: TItemStatus.values()) {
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
