package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classification status messages.
 * </p>
 */
@XmlType(name="TClassifyStatus", namespace="http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum TClassifyStatus {
     /**
      * Classification occurred successfully.
      */
     @XmlEnumValue("SUCCESS")
    SUCCESS("SUCCESS"),


     /**
      * Classification was not required for this subset type. 
      */
     @XmlEnumValue("CLASSIFY_NOT_REQUIRED")
    CLASSIFY_NOT_REQUIRED("CLASSIFY_NOT_REQUIRED"),


     /**
      * Classification failed because this concept is missing a kind. 
      */
     @XmlEnumValue("MISSING_KIND_ERROR")
    MISSING_KIND_ERROR("MISSING_KIND_ERROR"),


     /**
      * Classification failed because this concept is missing a defining concept. 
      */
     @XmlEnumValue("MISSING_DEFINING_CONCEPT_ERROR")
    MISSING_DEFINING_CONCEPT_ERROR("MISSING_DEFINING_CONCEPT_ERROR"),


     /**
      * Classification failed because this concept creates a cycle. 
      */
     @XmlEnumValue("CYCLE_ERROR")
    CYCLE_ERROR("CYCLE_ERROR"),


     /**
      * Classification failed because this concept creates an invalid expression. 
      */
     @XmlEnumValue("EQ_ERROR")
    EQ_ERROR("EQ_ERROR"),


     /**
      * Classification was not started because this namespace is already queued. 
      */
     @XmlEnumValue("ALREADY_QUEUED")
    ALREADY_QUEUED("ALREADY_QUEUED");

    private final String value;

    TClassifyStatus(String v) {
        value = v;
    }

    /**
     * Returns the wire string, not name(). The two agree here only because every constructor
     * argument equals its constant name.
     */
    @Override
    public String toString() {
        return value;
    }

}
