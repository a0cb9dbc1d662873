package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Six attribute kinds. The XmlEnumValue text is what crosses the wire and what toString returns,
 * so both must change together if a value is renamed.
 */
@XmlType(name = "SESearchAttribute", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum SESearchAttribute {
    
    @XmlEnumValue("CONCEPT_NAME") CONCEPT_NAME("CONCEPT_NAME"),
    @XmlEnumValue("CONCEPT_NAME_OR_SYNONYM") CONCEPT_NAME_OR_SYNONYM("CONCEPT_NAME_OR_SYNONYM"),
    @XmlEnumValue("ASSOCIATION") ASSOCIATION("ASSOCIATION"),
    @XmlEnumValue("PROPERTY") PROPERTY("PROPERTY"),
    @XmlEnumValue("SYNONYM") SYNONYM("SYNONYM"),
    @XmlEnumValue("KIND") KIND("KIND");

    private final String value;
    
    SESearchAttribute(String value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        return value;
    }
    
}
