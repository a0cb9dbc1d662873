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
 * Describes a concept along with the information needed to place it within 
 * a hierarchy.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TDescendant", propOrder = {
    "id",
    "conceptGid",
    "superConceptGid",
    "namespaceId",
    "action",
    "revisionIn",
    "parentList",
    "dtsDefiningConceptRevisionIn",
    "conceptName",
    "conceptNamespaceId",
    "conceptId",
    "conceptCode",
    "conceptKindGid",
    "conceptPrimitive",
    "conceptStatus",
    "conceptValueU",
    "conceptValueUIndexable",
    "conceptNameHash",
    "conceptAction",
    "conceptRevisionIn"
})
public class TDescendant implements Serializable
{
	// Changing this value breaks reading of previously serialized instances. Every field must also
	// appear in propOrder. A field added without an entry there makes JAXB context creation fail.
	private static final long serialVersionUID = 1L;
	
	// The int fields default to 0 when their elements are absent. A stored 0 therefore cannot be
	// told apart from a missing value.
	protected int id;
    // conceptGid and superConceptGid are plain ints. Nothing here checks that they differ or
    // relate to each other.
    protected int conceptGid;
    protected int superConceptGid;
    // namespaceId and conceptNamespaceId are separate fields and may hold different values.
    // Neither is derived from the other.
    protected int namespaceId;
    // Every String field in this class is marked required in the schema mapping. Even so, the
    // setters accept null and nothing here checks for it.
    @XmlElement(required = true)
    protected String action;
    // revisionIn, dtsDefiningConceptRevisionIn and conceptRevisionIn are all required dateTimes
    // converted by Adapter1. Each one is set independently.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar revisionIn;
    // This is a single String, not a list. This class does not parse whatever structure it holds.
    @XmlElement(required = true)
    protected String parentList;
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar dtsDefiningConceptRevisionIn;
    // The concept-prefixed fields are set one by one. Nothing keeps them consistent with each
    // other or with conceptGid.
    @XmlElement(required = true)
    protected String conceptName;
    protected int conceptNamespaceId;
    protected int conceptId;
    @XmlElement(required = true)
    protected String conceptCode;
    protected int conceptKindGid;
    // conceptPrimitive and conceptStatus are Strings rather than booleans or enums, so any value
    // is accepted.
    @XmlElement(required = true)
    protected String conceptPrimitive;
    @XmlElement(required = true)
    protected String conceptStatus;
    // conceptValueU and conceptValueUIndexable are stored separately; neither is computed from the
    // other here.
    @XmlElement(required = true)
    protected String conceptValueU;
    @XmlElement(required = true)
    protected String conceptValueUIndexable;
    // The caller supplies this String; this class computes no hash from conceptName.
    @XmlElement(required = true)
    protected String conceptNameHash;
    // conceptAction and action are distinct fields and are set independently.
    @XmlElement(required = true)
    protected String conceptAction;
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar conceptRevisionIn;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the conceptGid property.
     * 
     */
    public int getConceptGid() {
        return conceptGid;
    }

    /**
     * Sets the value of the conceptGid property.
     * 
     */
    public void setConceptGid(int value) {
        this.conceptGid = value;
    }

    /**
     * Gets the value of the superConceptGid property.
     * 
     */
    public int getSuperConceptGid() {
        return superConceptGid;
    }

    /**
     * Sets the value of the superConceptGid property.
     * 
     */
    public void setSuperConceptGid(int value) {
        this.superConceptGid = value;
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
     * Gets the value of the action property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAction(String value) {
        this.action = value;
    }

    /**
     * Gets the value of the revisionIn property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getRevisionIn() {
        return revisionIn;
    }

    /**
     * Sets the value of the revisionIn property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setRevisionIn(Calendar value) {
        // The Calendar is stored by reference, so later changes to the caller's instance appear
        // here.
        this.revisionIn = value;
    }

    /**
     * Gets the value of the parentList property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParentList() {
        return parentList;
    }

    /**
     * Sets the value of the parentList property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParentList(String value) {
        this.parentList = value;
    }

    /**
     * Gets the value of the dtsDefiningConceptRevisionIn property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getDtsDefiningConceptRevisionIn() {
        return dtsDefiningConceptRevisionIn;
    }

    /**
     * Sets the value of the dtsDefiningConceptRevisionIn property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setDtsDefiningConceptRevisionIn(Calendar value) {
        this.dtsDefiningConceptRevisionIn = value;
    }

    /**
     * Gets the value of the conceptName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConceptName() {
        return conceptName;
    }

    /**
     * Sets the value of the conceptName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConceptName(String value) {
        this.conceptName = value;
    }

    /**
     * Gets the value of the conceptNamespaceId property.
     * 
     */
    public int getConceptNamespaceId() {
        return conceptNamespaceId;
    }

    /**
     * Sets the value of the conceptNamespaceId property.
     * 
     */
    public void setConceptNamespaceId(int value) {
        this.conceptNamespaceId = value;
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
     * Gets the value of the conceptCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConceptCode() {
        return conceptCode;
    }

    /**
     * Sets the value of the conceptCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConceptCode(String value) {
        this.conceptCode = value;
    }

    /**
     * Gets the value of the conceptKindGid property.
     * 
     */
    public int getConceptKindGid() {
        return conceptKindGid;
    }

    /**
     * Sets the value of the conceptKindGid property.
     * 
     */
    public void setConceptKindGid(int value) {
        this.conceptKindGid = value;
    }

    /**
     * Gets the value of the conceptPrimitive property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConceptPrimitive() {
        return conceptPrimitive;
    }

    /**
     * Sets the value of the conceptPrimitive property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConceptPrimitive(String value) {
        this.conceptPrimitive = value;
    }

    /**
     * Gets the value of the conceptStatus property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConceptStatus() {
        return conceptStatus;
    }

    /**
     * Sets the value of the conceptStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConceptStatus(String value) {
        this.conceptStatus = value;
    }

    /**
     * Gets the value of the conceptValueU property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConceptValueU() {
        return conceptValueU;
    }

    /**
     * Sets the value of the conceptValueU property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConceptValueU(String value) {
        this.conceptValueU = value;
    }

    /**
     * Gets the value of the conceptValueUIndexable property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConceptValueUIndexable() {
        return conceptValueUIndexable;
    }

    /**
     * Sets the value of the conceptValueUIndexable property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConceptValueUIndexable(String value) {
        this.conceptValueUIndexable = value;
    }

    /**
     * Gets the value of the conceptNameHash property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConceptNameHash() {
        return conceptNameHash;
    }

    /**
     * Sets the value of the conceptNameHash property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConceptNameHash(String value) {
        this.conceptNameHash = value;
    }

    /**
     * Gets the value of the conceptAction property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConceptAction() {
        return conceptAction;
    }

    /**
     * Sets the value of the conceptAction property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConceptAction(String value) {
        this.conceptAction = value;
    }

    /**
     * Gets the value of the conceptRevisionIn property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getConceptRevisionIn() {
        return conceptRevisionIn;
    }

    /**
     * Sets the value of the conceptRevisionIn property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setConceptRevisionIn(Calendar value) {
        this.conceptRevisionIn = value;
    }

}
