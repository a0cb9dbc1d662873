package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TRoleModifier.
 * 
 * <pre>
 * &lt;simpleType name="TRoleModifier">
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *   &lt;enumeration value="1"/>
 *   &lt;enumeration value="2"/>
 *   &lt;enumeration value="3"/>
 *   &lt;enumeration value="4"/>
 *   &lt;enumeration value="5"/>
 *   &lt;enumeration value="6"/>
 *   &lt;enumeration value="7"/>
 *   &lt;enumeration value="8"/>
 *   &lt;enumeration value="9"/>
 * &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TRoleModifier", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum TRoleModifier {
    /**
     * The XML values are the strings "1" to "9", not numbers. The ordinal is one lower: ALL has
     * ordinal 0 but writes "1", and ALLOR has ordinal 8 but writes "9". So ordinal() cannot stand
     * in for the value.
     */
    @XmlEnumValue("1")
    ALL("1"),
    @XmlEnumValue("2")
    SOME("2"),
    @XmlEnumValue("3")
    POSS("3"),
    @XmlEnumValue("4")
    NOTALL("4"),
    @XmlEnumValue("5")
    NOTSOME("5"),
    @XmlEnumValue("6")
    SOMENOT("6"),
    @XmlEnumValue("7")
    ALLNOT("7"),
    @XmlEnumValue("8")
    SOMEOR("8"),
    @XmlEnumValue("9")
    ALLOR("9");

    private final String value;

    TRoleModifier(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static TRoleModifier fromValue(String v) {
        for (TRoleModifier c: TRoleModifier.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    /**
     * Returns the digit string, which Enum.valueOf does not accept.
     */
    @Override
    public String toString() {
        return value;
    }
}
