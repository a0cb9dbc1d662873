package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <pre>
 * Java class for anonymous complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="types" type="{http://eltelor.com/dtsserver/types}TPropertyType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = { "types" })
@XmlRootElement(name = "TPropertyTypeList", namespace = "http://eltelor.com/dtsserver/types")
public class TPropertyTypeList implements Serializable {
    // Root wrapper with an anonymous type (name ""), so it can be read directly as the
    // TPropertyTypeList element. Each entry becomes a repeated types element. A null or empty list
    // gives the root with no children.
    private List<TPropertyType> _types;

    /**
     * Gets the value of the types property.
     * <p>
     * This accessor method returns a reference to the stored list, not a snapshot; it may be null.
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TPropertyType }
     * 
     */
    @XmlElement(name = "types", namespace = "http://eltelor.com/dtsserver/types")
    public List<TPropertyType> getTypes() {
        return _types;
    }

    // Stores the caller's list by reference, with no copy.
    public void setTypes(List<TPropertyType> _types) {
        this._types = _types;
    }

}
