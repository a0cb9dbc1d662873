/*
 * Enumerates the four type tags a SqlParameter can carry. Each constant's XML text equals its
 * name, and toString returns that same text.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SqlParameterType", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum
public enum SqlParameterType {

    @XmlEnumValue("STRING")
    STRING("STRING"),
    @XmlEnumValue("INT")
    INT("INT"),
    @XmlEnumValue("LONG")
    LONG("LONG"),
    @XmlEnumValue("DATE")
    DATE ("DATE");

    private final String value;

    SqlParameterType(String v) {
        value = v;
    }

    public String toString() {
        return value;
    }
}
