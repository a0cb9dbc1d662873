package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for TAuditHistoryRequest complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TAuditHistoryRequest">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="startDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="endDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="user" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="namespaceId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="objectTypes" type="{urn:ihtsdo.org}TAuditHistoryObjectType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="attributeTypes" type="{urn:ihtsdo.org}TAuditHistoryAttributeType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="conceptId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="includeDescendants" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="timestamp" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TAuditHistoryRequest", propOrder = {
    "startDate",
    "endDate",
    "user",
    "namespaceId",
    "objectTypes",
    "attributeTypes",
    "conceptId",
    "includeDescendants",
    "timestamp"
})
public class TAuditHistoryRequest
	implements Serializable
{

    // Serialization identity. Changing it makes previously serialized requests fail to load.
    private final static long serialVersionUID = 1L;
    // Required in the schema, but the setter accepts null and nothing here checks it. The XML text
    // is a dateTime string, converted to Calendar by Adapter1. The same applies to endDate. No
    // ordering between startDate and endDate is enforced.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected java.util.Calendar startDate;
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected java.util.Calendar endDate;
    // Required in the schema only; null is accepted by the setter. Passing the ALL_USERS constant
    // rather than a user name selects changes by every user.
    @XmlElement(required = true)
    protected String user;
    // Primitive fields get Java defaults. A request built without setters holds namespaceId 0,
    // conceptId 0 and includeDescendants false. Because 0 is not ALL_CONCEPTS (-1), that value
    // must be set explicitly.
    protected int namespaceId;
    // Both filter lists are optional and may be empty. They stay null until their getter runs or
    // JAXB fills them, and each entry marshals as one repeated element.
    protected List<TAuditHistoryObjectType> objectTypes;
    protected List<TAuditHistoryAttributeType> attributeTypes;
    protected int conceptId;
    protected boolean includeDescendants;
    // A long, distinct from the Calendar dates above. Nothing in this class relates it to
    // startDate or endDate.
    protected long timestamp;

    /**
     * Gets the value of the startDate property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getStartDate() {
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setStartDate(Calendar value) {
        this.startDate = value;
    }

    /**
     * Gets the value of the endDate property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getEndDate() {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setEndDate(Calendar value) {
        this.endDate = value;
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
     * Gets the value of the namespaceId property.
     * 
     */
    public int getNamespaceId() {
        return namespaceId;
    }

    /**
     * Sets the value of the namespaceId property.
     * 
     */
    public void setNamespaceId(int value) {
        this.namespaceId = value;
    }

    /**
     * Gets the value of the objectTypes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the objectTypes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getObjectTypes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TAuditHistoryObjectType }
     * 
     * 
     */
    public List<TAuditHistoryObjectType> getObjectTypes() {
        // Lazily created so callers can add filters in place. The getter never returns null.
        if (objectTypes == null) {
            objectTypes = new ArrayList<TAuditHistoryObjectType>();
        }
        return this.objectTypes;
    }

    /**
     * Gets the value of the attributeTypes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the attributeTypes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttributeTypes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TAuditHistoryAttributeType }
     * 
     * 
     */
    public List<TAuditHistoryAttributeType> getAttributeTypes() {
        // Same lazy creation as objectTypes. Entries may repeat, since nothing here removes
        // duplicates.
        if (attributeTypes == null) {
            attributeTypes = new ArrayList<TAuditHistoryAttributeType>();
        }
        return this.attributeTypes;
    }

    /**
     * Gets the value of the conceptId property.
     * 
     */
    public int getConceptId() {
        return conceptId;
    }

    /**
     * Sets the value of the conceptId property.
     * 
     */
    public void setConceptId(int value) {
        this.conceptId = value;
    }

    /**
     * Gets the value of the includeDescendants property.
     * 
     */
    public boolean isIncludeDescendants() {
        return includeDescendants;
    }

    /**
     * Sets the value of the includeDescendants property.
     * 
     */
    public void setIncludeDescendants(boolean value) {
        this.includeDescendants = value;
    }

    /**
     * Gets the value of the timestamp property.
     * 
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property.
     * 
     */
    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    /**
     * Value to indicate that all concepts will be included.
     * 
     */
    @XmlAttribute(name = "ALL_CONCEPTS")
    public final static int ALL_CONCEPTS = -1;
    /**
     * Value to indicate that changes by all users will be included.
     * 
     */
    @XmlAttribute(name = "ALL_USERS")
    public final static String ALL_USERS = "_ALL";

}
