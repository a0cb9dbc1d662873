/*
 * Maps three admin permission levels to short XML codes. fromValue turns a code back into a
 * constant, and toString returns the code rather than the constant name.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TAdminPermission", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum
public enum TAdminPermission {

    @XmlEnumValue("NA")
    NAMESPACE_ADMIN("NA"),
    @XmlEnumValue("SA")
    SUBSET_ADMIN("SA"),
    @XmlEnumValue("AA")
    AUTHORITY_ADMIN("AA");

    private final String value;

    TAdminPermission(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares case-sensitively against each code, so "SA" yields SUBSET_ADMIN, while "sa" or null
     * matches nothing and ends in an IllegalArgumentException.
     */
    public static TAdminPermission fromValue(String v) {
        for (TAdminPermission c: TAdminPermission.values()) {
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
