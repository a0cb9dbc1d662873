/*
 * Binds the nine two-letter codes of the XML simple type to enum constants. Each constant pairs
 * the code JAXB reads and writes through @XmlEnumValue with the same code in its value field.
 * value() and toString() both return that code, so logging or string concatenation yields "CP"
 * rather than CONCEPT_PROPERTY. fromValue is the reverse lookup from a code to its constant.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TQualifiesItemType.
 * 
 * <pre>
 * &lt;simpleType name="TQualifiesItemType">
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *   &lt;enumeration value="CA"/>
 *   &lt;enumeration value="TA"/>
 *   &lt;enumeration value="CP"/>
 *   &lt;enumeration value="TP"/>
 *   &lt;enumeration value="NP"/>
 *   &lt;enumeration value="VP"/>
 *   &lt;enumeration value="AP"/>
 *   &lt;enumeration value="SP"/>
 *   &lt;enumeration value="EP"/>
 * &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TQualifiesItemType", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum TQualifiesItemType {
    @XmlEnumValue("CA")
    CONCEPT_ASSOCIATION("CA"),
    @XmlEnumValue("TA")
    TERM_ASSOCIATION("TA"),
    @XmlEnumValue("CP")
    CONCEPT_PROPERTY("CP"),
    @XmlEnumValue("TP")
    TERM_PROPERTY("TP"),
    @XmlEnumValue("NP")
    NAMESPACE_PROPERTY("NP"),
    @XmlEnumValue("VP")
    VERSION_PROPERTY("VP"),
    @XmlEnumValue("AP")
    AUTHORITY_PROPERTY("AP"),
    @XmlEnumValue("SP")
    SUBSET_PROPERTY("SP"),
    @XmlEnumValue("EP")
    SUBSET_VERSION_PROPERTY("EP");

    private final String value;

    TQualifiesItemType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Checks the nine constants in declaration order with a case-sensitive equals. An unknown
     * code, a lowercase one such as "cp", or null matches nothing and throws
     * IllegalArgumentException whose message is the input.
     */
    public static TQualifiesItemType fromValue(String v) {
        for (TQualifiesItemType c: TQualifiesItemType.values()) {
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
