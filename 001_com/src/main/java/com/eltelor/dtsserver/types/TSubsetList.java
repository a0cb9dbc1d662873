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
 *         &lt;element name="subsets" type="{http://eltelor.com/dtsserver/types}TSubset" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = { "subsets" })
@XmlRootElement(name = "TSubsetList", namespace = "http://eltelor.com/dtsserver/types")
public class TSubsetList implements Serializable {
    // Root wrapper with an anonymous type, readable directly as TSubsetList. Each subset is one
    // repeated subsets element. A null or empty list gives an empty root.
    private List<TSubset> _subsets;

    /**
     * Gets the value of the subsets property.
     * <p>
     * This accessor method returns a reference to the stored list, not a snapshot; it may be null.
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TSubset }
     * 
     */
    @XmlElement(name = "subsets", namespace = "http://eltelor.com/dtsserver/types")
    public List<TSubset> getSubsets() {
        return _subsets;
    }

    /**
     * Sets the value of the subsets property.
     * 
     * @param _subsets
     *        the new list to be set.
     */
    public void setSubsets(List<TSubset> _subsets) {
        // Stores the caller's list by reference, so adding to that list after the call changes
        // what this wrapper marshals.
        this._subsets = _subsets;
    }
}
