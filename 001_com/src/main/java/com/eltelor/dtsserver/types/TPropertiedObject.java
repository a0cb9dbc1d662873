package com.eltelor.dtsserver.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <pre>
 * Java class for TPropertiedObject complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * &lt;complexType name="TPropertiedObject">
 * &lt;complexContent>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;sequence>
 *       &lt;group ref="{http://eltelor.com/dtsserver/types}TObjectGroup"/>
 *       &lt;element name="properties" type="{http://eltelor.com/dtsserver/types}TProperty" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;/sequence>
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlType(name = "TPropertiedObject", namespace = "http://eltelor.com/dtsserver/types", propOrder = { "properties" })
public abstract class TPropertiedObject extends TObject {
    // Abstract base that adds a property list after the TObject group fields. The list is held by
    // reference: the setter keeps the caller's list and the getter returns it, so a change made by
    // either side shows in the other. A null list writes no properties elements.
    private List<TProperty> _properties;

    /**
     * Gets the value of the properties property.
     * <p>
     * This accessor method returns a reference to the stored list, not a snapshot, created empty when absent.
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TProperty }
     * 
     */
    @XmlElement(name = "properties", namespace = "http://eltelor.com/dtsserver/types")
    public List<TProperty> getProperties() {
        if (_properties == null) {
            _properties = new ArrayList<TProperty>();
        }
        return _properties;
    }

    public void setProperties(List<TProperty> _properties) {
        this._properties = _properties;
    }
}
