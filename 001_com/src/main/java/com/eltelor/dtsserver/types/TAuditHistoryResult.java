package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for TAuditHistoryResult complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TAuditHistoryResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="revisionDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="namespaceName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="user" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="objectId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="objectName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="objectType" type="{urn:ihtsdo.org}TAuditHistoryObjectType"/>
 *         &lt;element name="attributeType" type="{urn:ihtsdo.org}TAuditHistoryAttributeType"/>
 *         &lt;element name="changeType" type="{urn:ihtsdo.org}TAuditHistoryChangeType"/>
 *         &lt;element name="changeObjectName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="old_value" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="new_value" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TAuditHistoryResult", propOrder = {
    "revisionDate",
    "namespaceName",
    "user",
    "objectId",
    "objectName",
    "objectType",
    "attributeType",
    "changeType",
    "changeObjectName",
    "oldValue",
    "newValue"
})
public class TAuditHistoryResult
	implements Serializable
{

    // Serialization identity. Changing it makes previously serialized results fail to load.
    private final static long serialVersionUID = 1L;
    // Marshalled as a dateTime string through Adapter1. Required in the schema, yet the setter
    // accepts null.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected java.util.Calendar revisionDate;
    // Every String and enum field here is marked required, but the setters accept null and nothing
    // in this class checks them. Code reading a result should not assume these are non-null.
    @XmlElement(required = true)
    protected String namespaceName;
    @XmlElement(required = true)
    protected String user;
    // Primitive int, so an unset id reads as 0 rather than absent.
    protected int objectId;
    @XmlElement(required = true)
    protected String objectName;
    // objectType and attributeType use the same enums that TAuditHistoryRequest takes as filters,
    // so a result value compares directly against the requested lists.
    @XmlElement(required = true)
    protected TAuditHistoryObjectType objectType;
    @XmlElement(required = true)
    protected TAuditHistoryAttributeType attributeType;
    // See TAuditHistoryChangeType. Its codes overlap with the attribute codes, so the two fields
    // must not be mixed up when read as raw text.
    @XmlElement(required = true)
    protected TAuditHistoryChangeType changeType;
    @XmlElement(required = true)
    protected String changeObjectName;
    // The Java name oldValue maps to the XML element old_value. propOrder lists Java field names,
    // so renaming the field also requires updating propOrder, or the JAXB context fails to build.
    @XmlElement(name = "old_value", required = true)
    protected String oldValue;
    // The same mapping applies to new_value. Both values are plain strings whatever the
    // attribute's type, so any conversion is up to the reader.
    @XmlElement(name = "new_value", required = true)
    protected String newValue;

    /**
     * Gets the value of the revisionDate property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getRevisionDate() {
        return revisionDate;
    }

    /**
     * Sets the value of the revisionDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setRevisionDate(Calendar value) {
        this.revisionDate = value;
    }

    /**
     * Gets the value of the namespaceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNamespaceName() {
        return namespaceName;
    }

    /**
     * Sets the value of the namespaceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNamespaceName(String value) {
        this.namespaceName = value;
    }

    /**
     * Gets the value of the user property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUser(String value) {
        this.user = value;
    }

    /**
     * Gets the value of the objectId property.
     * 
     */
    public int getObjectId() {
        return objectId;
    }

    /**
     * Sets the value of the objectId property.
     * 
     */
    public void setObjectId(int value) {
        this.objectId = value;
    }

    /**
     * Gets the value of the objectName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * Sets the value of the objectName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectName(String value) {
        this.objectName = value;
    }

    /**
     * Gets the value of the objectType property.
     * 
     * @return
     *     possible object is
     *     {@link TAuditHistoryObjectType }
     *     
     */
    public TAuditHistoryObjectType getObjectType() {
        return objectType;
    }

    /**
     * Sets the value of the objectType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAuditHistoryObjectType }
     *     
     */
    public void setObjectType(TAuditHistoryObjectType value) {
        this.objectType = value;
    }

    /**
     * Gets the value of the attributeType property.
     * 
     * @return
     *     possible object is
     *     {@link TAuditHistoryAttributeType }
     *     
     */
    public TAuditHistoryAttributeType getAttributeType() {
        return attributeType;
    }

    /**
     * Sets the value of the attributeType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAuditHistoryAttributeType }
     *     
     */
    public void setAttributeType(TAuditHistoryAttributeType value) {
        this.attributeType = value;
    }

    /**
     * Gets the value of the changeType property.
     * 
     * @return
     *     possible object is
     *     {@link TAuditHistoryChangeType }
     *     
     */
    public TAuditHistoryChangeType getChangeType() {
        return changeType;
    }

    /**
     * Sets the value of the changeType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAuditHistoryChangeType }
     *     
     */
    public void setChangeType(TAuditHistoryChangeType value) {
        this.changeType = value;
    }

    /**
     * Gets the value of the changeObjectName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getChangeObjectName() {
        return changeObjectName;
    }

    /**
     * Sets the value of the changeObjectName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setChangeObjectName(String value) {
        this.changeObjectName = value;
    }

    /**
     * Gets the value of the oldValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOldValue() {
        return oldValue;
    }

    /**
     * Sets the value of the oldValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOldValue(String value) {
        this.oldValue = value;
    }

    /**
     * Gets the value of the newValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNewValue() {
        return newValue;
    }

    /**
     * Sets the value of the newValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNewValue(String value) {
        this.newValue = value;
    }

}
