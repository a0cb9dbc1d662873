/*
 * Maps the XML strings A, M and H to enum constants and back for JAXB. value() and toString()
 * return the letter, and fromValue turns a letter back into its constant.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TPurpose.
 * 
 * <pre>
 * &lt;simpleType name="TPurpose">
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *   &lt;enumeration value="A"/>
 *   &lt;enumeration value="M"/>
 *   &lt;enumeration value="H"/>
 * &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TPurpose", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum TPurpose {
    @XmlEnumValue("A")
    ARBITRARY("A"),
    @XmlEnumValue("M")
    MAPPING("M"),
    @XmlEnumValue("H")
    HISTORY("H");

    private final String value;

    TPurpose(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans all three constants with a case-sensitive equals, so "a" or null matches none and
     * throws IllegalArgumentException with the input as its message.
     */
    public static TPurpose fromValue(String v) {
        for (TPurpose c: TPurpose.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    @Override
    public String toString() {
        return value;
    }
}
