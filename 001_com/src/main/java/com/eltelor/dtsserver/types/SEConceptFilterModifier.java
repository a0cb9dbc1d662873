/*
 * JAXB enum of the three modifiers used by SEConceptFilter and SEConceptExcludeFilter, each mapped
 * to an XML string.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SEConceptFilterModifier", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum SEConceptFilterModifier {
    
    /**
     * Each XmlEnumValue text equals the constant name and the stored value, which value() and
     * toString() return. Renaming one means renaming the others, or the XML and string output
     * drift apart.
     */
    @XmlEnumValue("ALL") ALL("ALL"),
    @XmlEnumValue("ONLY_DESCENDANTS_OF") ONLY_DESCENDANTS_OF("ONLY_DESCENDANTS_OF"),
    @XmlEnumValue("ONLY_CHILD_OF") ONLY_CHILD_OF("ONLY_CHILD_OF");

    private final String value;
    
    SEConceptFilterModifier(String value) {
        this.value = value;
    }
    
    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
    
}
