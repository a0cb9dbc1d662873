package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Java class for TProperty complex type.
 * 
 * 
 * <pre>
 *       &lt;complexType name=&quot;TProperty&quot;&gt;
 *       &lt;complexContent&gt;
 *         &lt;restriction base=&quot;{http://www.w3.org/2001/XMLSchema}anyType&quot;&gt;
 *           &lt;sequence&gt;
 *             &lt;element name=&quot;id&quot; type=&quot;{http://www.w3.org/2001/XMLSchema}long&quot;/&gt;
 *             &lt;element name=&quot;namespaceId&quot; type=&quot;{http://www.w3.org/2001/XMLSchema}int&quot;/&gt;
 *             &lt;element name=&quot;propertyType&quot; type=&quot;{http://eltelor.com/dtsserver/types}TPropertyType&quot;/&gt;
 *             &lt;element name=&quot;value&quot; type=&quot;{http://www.w3.org/2001/XMLSchema}string&quot;/&gt;
 *             &lt;element name=&quot;revisionIn&quot; type=&quot;{http://eltelor.com/dtsserver/types}TRevisionStamp&quot;/&gt;
 *             &lt;element name=&quot;revisionOut&quot; type=&quot;{http://eltelor.com/dtsserver/types}TRevisionStamp&quot;/&gt;
 *             &lt;element name=&quot;qualifiers&quot; type=&quot;{http://eltelor.com/dtsserver/types}TQualifier&quot; maxOccurs=&quot;unbounded&quot;/&gt;
 *           &lt;/sequence&gt;
 *         &lt;/restriction&gt;
 *       &lt;/complexContent&gt;
 *       &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlType(name = "TProperty", namespace = "http://eltelor.com/dtsserver/types", propOrder = { "id", "namespaceId", "propertyType", "value", "revisionIn", "revisionOut", "qualifiers" })
public class TProperty implements Serializable {
    // The ids are boxed so they can be null. A null id or namespaceId is left out when marshalled
    // rather than written as 0.
    private Long _id;

    private Integer _namespaceId;

    // propertyType and value are marked required only on their getters. The setters still accept
    // null and nothing here enforces the flag.
    private TPropertyType _propertyType;
    private String _value;

    private Calendar _revisionIn;

    private Calendar _revisionOut;

    // The schema gives qualifiers no minOccurs, which means at least one in XML. This field may
    // still be null or empty, and a null list writes no qualifiers elements.
    private List<TQualifier> _qualifiers;

    /**
     * Gets the value of the id property.
     * 
     */
    @XmlElement(name = "id", namespace = "http://eltelor.com/dtsserver/types")
    public Long getId() {
        return _id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(Long _id) {
        this._id = _id;
    }

    /**
     * Gets the value of the namespaceId property.
     * 
     */
    @XmlElement(name = "namespaceId", namespace = "http://eltelor.com/dtsserver/types")
    public Integer getNamespaceId() {
        return _namespaceId;
    }

    /**
     * Sets the value of the namespaceId property.
     * 
     */
    public void setNamespaceId(Integer _namespaceId) {
        this._namespaceId = _namespaceId;
    }

    /**
     * Gets the value of the propertyType property.
     * 
     * @return possible object is {@link TPropertyType }
     * 
     */
    @XmlElement(name = "propertyType", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TPropertyType getPropertyType() {
        return _propertyType;
    }

    /**
     * Sets the value of the propertyType property.
     * 
     * @param _propertyType
     *        allowed object is {@link TPropertyType }
     * 
     */
    public void setPropertyType(TPropertyType _propertyType) {
        this._propertyType = _propertyType;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlElement(name = "value", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getValue() {
        return _value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param _value
     *        allowed object is {@link String }
     * 
     */
    public void setValue(String _value) {
        this._value = _value;
    }

    /**
     * Gets the value of the revisionIn property.
     * 
     * @return possible object is {@link Calendar }
     * 
     */
    @XmlElement(name = "revisionIn", namespace = "http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getRevisionIn() {
        return _revisionIn;
    }

    /**
     * Sets the value of the revisionIn property.
     * 
     * @param _revisionIn
     *        allowed object is {@link Calendar }
     * 
     */
    public void setRevisionIn(Calendar _revisionIn) {
        this._revisionIn = _revisionIn;
    }

    /**
     * Gets the value of the revisionOut property.
     * 
     * @return possible object is {@link Calendar }
     * 
     */
    @XmlElement(name = "revisionOut", namespace = "http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getRevisionOut() {
        return _revisionOut;
    }

    /**
     * Sets the value of the revisionOut property.
     * 
     * @param _revisionOut
     *        allowed object is {@link Calendar }
     * 
     */
    public void setRevisionOut(Calendar _revisionOut) {
        this._revisionOut = _revisionOut;
    }

    /**
     * Gets the value of the qualifiers property.
     * <p>
     * This accessor method returns a reference to the stored list, not a snapshot, created empty when absent.
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TQualifier }
     * 
     */
    @XmlElement(name = "qualifiers", namespace = "http://eltelor.com/dtsserver/types")
    public List<TQualifier> getQualifiers() {
        if (_qualifiers == null) {
            _qualifiers = new ArrayList<TQualifier>();
        }
        return _qualifiers;
    }

    /**
     * Sets the value of the qualifiers property.
     * 
     * @param _qualifiers
     *        the new list to be set.
     */
    public void setQualifiers(List<TQualifier> _qualifiers) {
        // Keeps the caller's list itself, not a copy, so later edits to that list change this
        // property.
        this._qualifiers = _qualifiers;
    }
}
