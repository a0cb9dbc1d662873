package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TPropertyClobDvo complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TPropertyClobDvo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="uuid" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="text" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPropertyClobDvo", propOrder = {
	"id",
	"uuid",
	"text"
})
public class TPropertyClobDvo implements Serializable {

  // Changing this breaks deserialization of instances written under the old value.
  private static final long serialVersionUID = 1L;

  // All three elements are required in the schema, but no setter rejects null. Unlike TProperty,
  // id here is a String, not a Long.
  @XmlElement(required = true)
  protected String id;
  @XmlElement(required = true)
  protected String uuid;
  // text is held as a single String with no length limit in this class.
  @XmlElement(required = true)
  protected String text;

  /**
   * Gets the value of the id property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getId() {
    return id;
  }

  /**
   * Sets the value of the id property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setId(String value) {
    this.id = value;
  }

  /**
   * Gets the value of the uuid property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getUuid() {
    return uuid;
  }

  /**
   * Sets the value of the uuid property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setUuid(String value) {
    this.uuid = value;
  }

  /**
   * Gets the value of the text property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getText() {
    return text;
  }

  /**
   * Sets the value of the text property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setText(String value) {
    this.text = value;
  }

}
