/*
 * Maps two authority permission levels, read and manage, to one-letter XML codes. fromValue looks
 * up the constant for a code, and toString returns the code.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TAuthorityPermission", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum
public enum TAuthorityPermission {

    @XmlEnumValue("R")
    AUTHORITY_READ("R"),
    @XmlEnumValue("M")
    AUTHORITY_MANAGE("M");

    private final String value;

    TAuthorityPermission(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the exact code only: "M" gives AUTHORITY_MANAGE, while "m", an unknown code or null
     * throws an IllegalArgumentException carrying the input.
     */
    public static TAuthorityPermission fromValue(String v) {
        for (TAuthorityPermission c: TAuthorityPermission.values()) {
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
