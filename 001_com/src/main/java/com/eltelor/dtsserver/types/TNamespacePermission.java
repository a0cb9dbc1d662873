/*
 * Three namespace access levels, bound in XML to the codes R, W and M. value() and toString()
 * return the code, and fromValue maps it back to the constant.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TNamespacePermission", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum TNamespacePermission {

    @XmlEnumValue(value = "R")
    NAMESPACE_READ("R"),
    @XmlEnumValue(value = "W")
    NAMESPACE_WRITE("W"),
    @XmlEnumValue(value = "M")
    NAMESPACE_MANAGE("M");
    private final String value;

    TNamespacePermission(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive scan of the constants: "W" gives NAMESPACE_WRITE, while "w", null or any
     * other string throws IllegalArgumentException carrying the input.
     */
    public static TNamespacePermission fromValue(String v) {
        for (TNamespacePermission c: TNamespacePermission.values()) {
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
