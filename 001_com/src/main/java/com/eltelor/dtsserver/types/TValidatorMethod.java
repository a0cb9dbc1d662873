/*
 * Maps the codes R and L in XML to REGEX and LIST. fromValue scans values() in order and returns
 * the constant whose code equals the text.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TValidatorMethod", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum
public enum TValidatorMethod {

    @XmlEnumValue("R")
    REGEX("R"),
    @XmlEnumValue("L")
    LIST("L");

    private final String value;

    TValidatorMethod(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static TValidatorMethod fromValue(String v) {
        for (TValidatorMethod c: TValidatorMethod.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Any code other than R or L, null included, ends here instead of returning null.
        throw new IllegalArgumentException(v);
    }

}
