package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Types of attributes that can change.
 * 
 * 
 * <p>Java class for TAuditHistoryAttributeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TAuditHistoryAttributeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ALL"/>
 *     &lt;enumeration value="B"/>
 *     &lt;enumeration value="P"/>
 *     &lt;enumeration value="PQ"/>
 *     &lt;enumeration value="S"/>
 *     &lt;enumeration value="A"/>
 *     &lt;enumeration value="AQ"/>
 *     &lt;enumeration value="DC"/>
 *     &lt;enumeration value="DR"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TAuditHistoryAttributeType")
@XmlEnum
public enum TAuditHistoryAttributeType {

    ALL("ALL"),
    @XmlEnumValue("B")
    BASE("B"),
    @XmlEnumValue("P")
    PROPERTY("P"),
    @XmlEnumValue("PQ")
    PROPERTY_QUALIFIER("PQ"),
    @XmlEnumValue("S")
    SYNONYM("S"),
    @XmlEnumValue("A")
    ASSOCIATION("A"),
    @XmlEnumValue("AQ")
    ASSOCIATION_QUALIFIER("AQ"),
    @XmlEnumValue("DC")
    DEFINING_CONCEPT("DC"),
    @XmlEnumValue("DR")
    DEFINING_ROLE("DR");
    private final String value;

    TAuditHistoryAttributeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear, case-sensitive scan over all constants. An unknown code, and also null, ends in
     * IllegalArgumentException carrying the rejected value.
     */
    public static TAuditHistoryAttributeType fromValue(String v) {
        for (TAuditHistoryAttributeType c: TAuditHistoryAttributeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
