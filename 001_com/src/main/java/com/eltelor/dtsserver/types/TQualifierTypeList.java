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
 *         &lt;element name="types" type="{http://eltelor.com/dtsserver/types}TQualifierType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = { "types" })
@XmlRootElement(name = "TQualifierTypeList", namespace = "http://eltelor.com/dtsserver/types")
public class TQualifierTypeList implements Serializable {
    // Root wrapper with an anonymous type, readable directly as TQualifierTypeList. Each entry is
    // one repeated types element. A null or empty list gives an empty root.
    private List<TQualifierType> _types;

    /**
     * Gets the value of the types property.
     * <p>
     * This accessor method returns a reference to the stored list, not a snapshot; it may be null.
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TQualifierType }
     * 
     */
    @XmlElement(name = "types", namespace = "http://eltelor.com/dtsserver/types")
    public List<TQualifierType> getTypes() {
        return _types;
    }

    // Stores the caller's list by reference.
    public void setTypes(List<TQualifierType> _types) {
        this._types = _types;
    }
}
