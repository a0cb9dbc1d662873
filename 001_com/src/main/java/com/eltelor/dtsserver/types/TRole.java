package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for TRole complex type.
 * 
 * <pre>
 * &lt;complexType name="TRole">
 * &lt;complexContent>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;sequence>
 *       &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;element name="namespaceId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;element name="roleModifier" type="{http://eltelor.com/dtsserver/types}TRoleModifier"/>
 *       &lt;element name="roleType" type="{http://eltelor.com/dtsserver/types}TRoleType"/>
 *       &lt;element name="valueConcept" type="{http://eltelor.com/dtsserver/types}TOntylogConcept"/>
 *       &lt;element name="groupNum" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;element name="revisionIn" type="{http://eltelor.com/dtsserver/types}TRevisionStamp"/>
 *       &lt;element name="revisionOut" type="{http://eltelor.com/dtsserver/types}TRevisionStamp"/>
 *     &lt;/sequence>
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlType(name = "TRole", namespace = "http://eltelor.com/dtsserver/types", propOrder = { "id", "namespaceId", "roleModifier", "roleType", "valueConcept", "groupNum", "revisionIn", "revisionOut" })
public class TRole implements Serializable {
    private long _id;
    private int _namespaceId;
    // roleModifier, roleType and valueConcept are marked required only on their getters. The
    // setters take null, and nothing here rejects it.
    private TRoleModifier _roleModifier;
    private TRoleType _roleType;
    // Held by reference, so edits to the concept after setting show up in this role.
    private TOntylogConcept _valueConcept;
    // Boxed even though the schema type is int, so it may be null. A null groupNum is left out on
    // marshal instead of being written as 0.
    private Integer _groupNum;
    private Calendar _revisionIn;
    private Calendar _revisionOut;

    @XmlElement(name = "id", namespace = "http://eltelor.com/dtsserver/types")
    public long getId() {
        return _id;
    }

    public void setId(long _id) {
        this._id = _id;
    }

    @XmlElement(name = "namespaceId", namespace = "http://eltelor.com/dtsserver/types")
    public int getNamespaceId() {
        return _namespaceId;
    }

    public void setNamespaceId(int _namespaceId) {
        this._namespaceId = _namespaceId;
    }

    /**
     * Gets the value of the roleModifier property.
     * 
     * @return possible object is {@link TRoleModifier }
     * 
     */
    @XmlElement(name = "roleModifier", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TRoleModifier getRoleModifier() {
        return _roleModifier;
    }

    /**
     * Sets the value of the roleModifier property.
     * 
     * @param _roleModifier
     *        allowed object is {@link TRoleModifier }
     * 
     */
    public void setRoleModifier(TRoleModifier _roleModifier) {
        this._roleModifier = _roleModifier;
    }

    /**
     * Gets the value of the roleType property.
     * 
     * @return possible object is {@link TRoleType }
     * 
     */
    @XmlElement(name = "roleType", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TRoleType getRoleType() {
        return _roleType;
    }

    /**
     * Sets the value of the roleType property.
     * 
     * @param _roleType
     *        allowed object is {@link TRoleType }
     * 
     */
    public void setRoleType(TRoleType _roleType) {
        this._roleType = _roleType;
    }

    /**
     * Gets the value of the valueConcept property.
     * 
     * @return possible object is {@link TOntylogConcept }
     * 
     */
    @XmlElement(name = "valueConcept", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TOntylogConcept getValueConcept() {
        return _valueConcept;
    }

    /**
     * Sets the value of the valueConcept property.
     * 
     * @param _valueConcept
     *        allowed object is {@link TOntylogConcept }
     * 
     */
    public void setValueConcept(TOntylogConcept _valueConcept) {
        this._valueConcept = _valueConcept;
    }

    /**
     * Gets the value of the groupNum property.
     * 
     */
    @XmlElement(name = "groupNum", namespace = "http://eltelor.com/dtsserver/types")
    public Integer getGroupNum() {
        return _groupNum;
    }

    /**
     * Sets the value of the groupNum property.
     * 
     */
    public void setGroupNum(Integer _groupNum) {
        this._groupNum = _groupNum;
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
