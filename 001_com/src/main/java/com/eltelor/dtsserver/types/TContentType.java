/*
 * Maps the three content kinds to the one-letter codes used as their XML values, and both value()
 * and toString() return that code.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Information describing the version type.
 * </p>
 *
 */
@XmlType(name="TContentType", namespace="http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum TContentType {

    /**
     * Enum.valueOf takes the constant name, so a code such as "N" has to be matched against
     * value() to give NAMESPACE.
     */
    @XmlEnumValue("N")
    NAMESPACE("N"),


    @XmlEnumValue("S")
    SUBSET("S"),


    @XmlEnumValue("A")
    AUTHORITY("A");

    private final String value;

    TContentType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

}
