package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Types of changes we can see in the audit history.
 * 
 * 
 * <p>Java class for TAuditHistoryChangeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TAuditHistoryChangeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="V"/>
 *     &lt;enumeration value="S"/>
 *     &lt;enumeration value="P"/>
 *     &lt;enumeration value="K"/>
 *     &lt;enumeration value="C"/>
 *     &lt;enumeration value="PT"/>
 *     &lt;enumeration value="RG"/>
 *     &lt;enumeration value="A"/>
 *     &lt;enumeration value="D"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TAuditHistoryChangeType")
@XmlEnum
public enum TAuditHistoryChangeType {

    /**
     * Codes are unique within this enum but overlap with TAuditHistoryAttributeType. "P" is
     * PRIMITIVE here and PROPERTY there, and "A" is CREATED here and ASSOCIATION there. A code is
     * only meaningful together with its enum type.
     */
    @XmlEnumValue("V")
    VALUE("V"),
    @XmlEnumValue("S")
    STATUS("S"),
    @XmlEnumValue("P")
    PRIMITIVE("P"),
    @XmlEnumValue("K")
    KIND("K"),
    @XmlEnumValue("C")
    CODE("C"),
    @XmlEnumValue("PT")
    PREFERRED("PT"),
    @XmlEnumValue("RG")
    ROLEGROUP("RG"),
    @XmlEnumValue("A")
    CREATED("A"),
    @XmlEnumValue("D")
    DELETED("D");
    private final String value;

    TAuditHistoryChangeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive exact match. Unknown text or null raises IllegalArgumentException.
     */
    public static TAuditHistoryChangeType fromValue(String v) {
        for (TAuditHistoryChangeType c: TAuditHistoryChangeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
