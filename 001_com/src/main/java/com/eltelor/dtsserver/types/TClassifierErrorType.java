package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Classifier error type.
 * 
 * 
 * <p>Java class for TClassifierErrorType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TClassifierErrorType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CYCLE"/>
 *     &lt;enumeration value="EQUIVALENCE"/>
 *     &lt;enumeration value="ORPHAN"/>
 *     &lt;enumeration value="KIND"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TClassifierErrorType")
@XmlEnum
public enum TClassifierErrorType {

    CYCLE,
    EQUIVALENCE,
    ORPHAN,
    KIND;

    public String value() {
        return name();
    }

    /**
     * Delegates to valueOf. Unknown or wrongly cased text throws IllegalArgumentException, and
     * null throws NullPointerException.
     */
    public static TClassifierErrorType fromValue(String v) {
        return valueOf(v);
    }

}
