/*
 * Maps each of three subset permission constants to a one-letter XML code, and maps a code back to
 * its constant in fromValue through a case-sensitive scan.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TSubsetPermission", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum TSubsetPermission {

    @XmlEnumValue("R")
    SUBSET_READ("R"),
    @XmlEnumValue("W")
    SUBSET_WRITE("W"),
    @XmlEnumValue("M")
    SUBSET_MANAGE("M");
    private final String value;

    TSubsetPermission(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans values() in declaration order. "W" returns SUBSET_WRITE, while "w", null or any
     * unknown code throws IllegalArgumentException carrying the input.
     */
    public static TSubsetPermission fromValue(String v) {
        for (TSubsetPermission c: TSubsetPermission.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    /**
     * Returns the code, so string concatenation shows "R", not SUBSET_READ; name() still gives the
     * constant name.
     */
    public String toString() {
        return value;
    }

}
