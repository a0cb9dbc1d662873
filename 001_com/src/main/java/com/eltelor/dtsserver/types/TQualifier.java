package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Java class for TQualifier complex type.
 * 
 * <pre>
 * &lt;complexType name="TQualifier">
 * &lt;complexContent>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;sequence>
 *       &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;element name="namespaceId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;element name="qualifierType" type="{http://eltelor.com/dtsserver/types}TQualifierType"/>
 *       &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element name="revisionIn" type="{http://eltelor.com/dtsserver/types}TRevisionStamp"/>
 *       &lt;element name="revisionOut" type="{http://eltelor.com/dtsserver/types}TRevisionStamp"/>
 *     &lt;/sequence>
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlType(name = "TQualifier", namespace = "http://eltelor.com/dtsserver/types", propOrder = { "id", "namespaceId", "qualifierType", "value", "revisionIn", "revisionOut" })
public class TQualifier implements Serializable {
    // Same shape as TProperty without qualifiers. The boxed id and namespaceId may be null, and a
    // null one is left out when marshalled instead of being written as 0.
    private Long _id;
    private Integer _namespaceId;
    // qualifierType and value are required only through their getter annotations. The setters
    // accept null and nothing here rejects it.
    private TQualifierType _qualifierType;
    private String _value;
    private Calendar _revisionIn;
    private Calendar _revisionOut;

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
     * Gets the value of the qualifierType property.
     * 
     * @return possible object is {@link TQualifierType }
     * 
     */
    @XmlElement(name = "qualifierType", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TQualifierType getQualifierType() {
        return _qualifierType;
    }

    /**
     * Sets the value of the qualifierType property.
     * 
     * @param _qualifierType
     *        allowed object is {@link TQualifierType }
     * 
     */
    public void setQualifierType(TQualifierType _qualifierType) {
        // The TQualifierType is stored by reference, so changing that object later changes what
        // this qualifier marshals.
        this._qualifierType = _qualifierType;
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
}
