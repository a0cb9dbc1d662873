package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for TSubsetExpression complex type.
 * 
 * <pre>
 * &lt;complexType name="TSubsetExpression">
 * &lt;complexContent>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;sequence>
 *       &lt;element name="namespaceFilters" type="{http://eltelor.com/dtsserver/exppers}SENamespaceFilter" maxOccurs="unbounded"/>
 *       &lt;element name="subsetFilters" type="{http://eltelor.com/dtsserver/exppers}SESubsetFilter" maxOccurs="unbounded"/>
 *       &lt;element name="sql" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;/sequence>
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlType(name = "TSubsetExpression", namespace = "http://eltelor.com/dtsserver/types", propOrder = { "namespaceFilters", "subsetFilters", "sql" })
public class TSubsetExpression implements Serializable {
    // Both filter lists are held by reference. An empty list writes no elements,
    // even though the schema expects at least one of each.
    private List<SENamespaceFilter> _namespaceFilters;
    private List<SESubsetFilter> _subsetFilters;
    // sql is an opaque string: it is stored and marshalled as given, with no parsing or validation
    // in this class.
    private String _sql;

    /**
     * Gets the value of the namespaceFilters property.
     * <p>
     * This accessor method returns a reference to the stored list, not a snapshot, created empty when absent.
     * <p>
     * Objects of the following type(s) are allowed in the list {@link SENamespaceFilter }
     * 
     */
    @XmlElement(name = "namespaceFilters", namespace = "http://eltelor.com/dtsserver/types")
    public List<SENamespaceFilter> getNamespaceFilters() {
        if (_namespaceFilters == null) {
            _namespaceFilters = new ArrayList<SENamespaceFilter>();
        }
        return _namespaceFilters;
    }

    /**
     * Sets the value of the namespaceFilters property.
     * 
     * @param _namespaceFilters
     *        the new list to be set.
     */
    public void setNamespaceFilters(List<SENamespaceFilter> _namespaceFilters) {
        // Stores the caller's list itself, so later edits to it change this expression.
        this._namespaceFilters = _namespaceFilters;
    }

    /**
     * Gets the value of the subsetFilters property.
     * <p>
     * This accessor method returns a reference to the stored list, not a snapshot, created empty when absent.
     * <p>
     * Objects of the following type(s) are allowed in the list {@link SESubsetFilter }
     * 
     */
    @XmlElement(name = "subsetFilters", namespace = "http://eltelor.com/dtsserver/types")
    public List<SESubsetFilter> getSubsetFilters() {
        if (_subsetFilters == null) {
            _subsetFilters = new ArrayList<SESubsetFilter>();
        }
        return _subsetFilters;
    }

    /**
     * Sets the value of the subsetFilters property.
     * 
     * @param _subsetFilters
     *        the new list to be set.
     */
    public void setSubsetFilters(List<SESubsetFilter> _subsetFilters) {
        this._subsetFilters = _subsetFilters;
    }

    /**
     * Gets the value of the sql property.
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlElement(name = "sql", namespace = "http://eltelor.com/dtsserver/types")
    public String getSql() {
        return _sql;
    }

    /**
     * Sets the value of the sql property.
     * 
     * @param _sql
     *        allowed object is {@link String }
     * 
     */
    public void setSql(String _sql) {
        this._sql = _sql;
    }
}
