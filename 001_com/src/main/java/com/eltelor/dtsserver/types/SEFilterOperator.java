/*
 * JAXB enum naming the two operators an attribute filter can use; each constant's XML text equals
 * its name.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SEFilterOperator", namespace = "http://eltelor.com/dtsserver/types")
@XmlEnum(String.class)
public enum SEFilterOperator {
    
    /**
     * value() and toString() both return this stored text.
     */
    @XmlEnumValue("MATCHES") MATCHES("MATCHES"),
    @XmlEnumValue("NONE") NONE("NONE");

    private final String value;
    
    SEFilterOperator(String value) {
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
