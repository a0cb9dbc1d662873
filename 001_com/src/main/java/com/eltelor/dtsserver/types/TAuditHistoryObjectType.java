package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Types of object we can find in the audit data.
 * 
 * 
 * <p>Java class for TAuditHistoryObjectType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TAuditHistoryObjectType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ALL"/>
 *     &lt;enumeration value="C"/>
 *     &lt;enumeration value="T"/>
 *     &lt;enumeration value="N"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TAuditHistoryObjectType")
@XmlEnum
public enum TAuditHistoryObjectType {

    ALL("ALL"),
    @XmlEnumValue("C")
    CONCEPT("C"),
    @XmlEnumValue("T")
    TERM("T"),
    @XmlEnumValue("N")
    NAMESPACE("N");
    private final String value;

    TAuditHistoryObjectType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match. Unknown text or null raises IllegalArgumentException.
     */
    public static TAuditHistoryObjectType fromValue(String v) {
        for (TAuditHistoryObjectType c: TAuditHistoryObjectType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
