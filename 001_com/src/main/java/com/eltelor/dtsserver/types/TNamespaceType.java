/*
 * Four namespace types, bound in XML to the codes O, T, C and E through XmlEnumValue. value() and
 * toString() both return the code, so ONTYLOG_EXTENSION prints as E.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TNamespaceType", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum TNamespaceType {

    @XmlEnumValue(value = "O")
    ONTYLOG("O"),
    @XmlEnumValue(value = "T")
    THESAURUS("T"),
    @XmlEnumValue(value = "C")
    CONNECTION("C"),
    @XmlEnumValue(value = "E")
    ONTYLOG_EXTENSION("E");
    private final String value;

    TNamespaceType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public String toString() {
        return value;
    }

}
