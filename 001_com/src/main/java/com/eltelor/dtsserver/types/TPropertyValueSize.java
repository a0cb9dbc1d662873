package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TPropertyValueSize.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TPropertyValueSize">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="D"/>
 *     &lt;enumeration value="I"/>
 *     &lt;enumeration value="S"/>
 *     &lt;enumeration value="B"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TPropertyValueSize")
@XmlEnum
public enum TPropertyValueSize {

  @XmlEnumValue("D")
  DEFAULT("D"),
  @XmlEnumValue("I")
  INDEXABLE("I"),
  @XmlEnumValue("S")
  SEARCHABLE("S"),
  @XmlEnumValue("B")
  BIG("B");
  private final String value;

  TPropertyValueSize(String v) {
    value = v;
  }

  public String value() {
    return value;
  }

  public static TPropertyValueSize fromValue(String v) {
    for (TPropertyValueSize c: TPropertyValueSize.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    // Matching is exact and case sensitive; an unknown code or null ends here, with the input as
    // the message.
    throw new IllegalArgumentException(v);
  }

}
