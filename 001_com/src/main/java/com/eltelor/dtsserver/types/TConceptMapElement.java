package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The building block of a ConceptMap return value. This structure corresponds to a single Relationship Triplet.
 * 
 *
 * <p>Java class for TConceptMapElement complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TConceptMapElement">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="associationIid" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="fhirId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="sourceNamespaceId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="sourceSystem" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="sourceVersion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="sourceCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="targetNamespaceId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="targetSystem" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="targetVersion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="targetCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="mappingCategory" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="comments" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TConceptMapElement", propOrder = { "associationIid", "fhirId", "sourceNamespaceId", "sourceSystem",
		"sourceVersion", "sourceCode", "targetNamespaceId", "targetSystem", "targetVersion", "targetCode",
		"mappingCategory", "comments" })
public class TConceptMapElement implements Serializable {

	// Java serialization compares this value. Changing it breaks reading instances serialized
	// earlier.
	private final static long serialVersionUID = 1L;
	// associationIid is a long primitive, so an absent element reads back as 0.
	protected long associationIid;
	// Every string field here is required in the schema. Without schema validation, any of them
	// may still be null after unmarshalling.
	@XmlElement(required = true)
	protected String fhirId;
	// sourceNamespaceId is an int primitive. It reads as 0 when missing, so 0 cannot signal an
	// unset namespace.
	protected int sourceNamespaceId;
	@XmlElement(required = true)
	protected String sourceSystem;
	@XmlElement(required = true)
	protected String sourceVersion;
	@XmlElement(required = true)
	protected String sourceCode;
	// The target fields mirror the source fields one to one. When adding a field, keep both groups
	// in step and place the new name in propOrder, which fixes the XML element order.
	protected int targetNamespaceId;
	@XmlElement(required = true)
	protected String targetSystem;
	@XmlElement(required = true)
	protected String targetVersion;
	@XmlElement(required = true)
	protected String targetCode;
	// mappingCategory holds free text. Nothing in this class restricts it to a set of values.
	@XmlElement(required = true)
	protected String mappingCategory;
	// comments is also required in the schema, so an empty string rather than null is what
	// satisfies it.
	@XmlElement(required = true)
	protected String comments;

	/**
	 * Gets the value of the associationIid property.
	 * 
	 */
	public long getAssociationIid() {
		return associationIid;
	}

	/**
	 * Sets the value of the associationIid property.
	 * 
	 */
	public void setAssociationIid(long value) {
		this.associationIid = value;
	}

	/**
	 * Gets the value of the fhirId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFhirId() {
		return fhirId;
	}

	/**
	 * Sets the value of the fhirId property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setFhirId(String value) {
		this.fhirId = value;
	}

	/**
	 * Gets the value of the sourceNamespaceId property.
	 * 
	 */
	public int getSourceNamespaceId() {
		return sourceNamespaceId;
	}

	/**
	 * Sets the value of the sourceNamespaceId property.
	 * 
	 */
	public void setSourceNamespaceId(int value) {
		this.sourceNamespaceId = value;
	}

	/**
	 * Gets the value of the sourceSystem property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSourceSystem() {
		return sourceSystem;
	}

	/**
	 * Sets the value of the sourceSystem property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setSourceSystem(String value) {
		this.sourceSystem = value;
	}

	/**
	 * Gets the value of the sourceVersion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSourceVersion() {
		return sourceVersion;
	}

	/**
	 * Sets the value of the sourceVersion property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setSourceVersion(String value) {
		this.sourceVersion = value;
	}

	/**
	 * Gets the value of the sourceCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSourceCode() {
		return sourceCode;
	}

	/**
	 * Sets the value of the sourceCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setSourceCode(String value) {
		this.sourceCode = value;
	}

	/**
	 * Gets the value of the targetNamespaceId property.
	 * 
	 */
	public int getTargetNamespaceId() {
		return targetNamespaceId;
	}

	/**
	 * Sets the value of the targetNamespaceId property.
	 * 
	 */
	public void setTargetNamespaceId(int value) {
		this.targetNamespaceId = value;
	}

	/**
	 * Gets the value of the targetSystem property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTargetSystem() {
		return targetSystem;
	}

	/**
	 * Sets the value of the targetSystem property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setTargetSystem(String value) {
		this.targetSystem = value;
	}

	/**
	 * Gets the value of the targetVersion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTargetVersion() {
		return targetVersion;
	}

	/**
	 * Sets the value of the targetVersion property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setTargetVersion(String value) {
		this.targetVersion = value;
	}

	/**
	 * Gets the value of the targetCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTargetCode() {
		return targetCode;
	}

	/**
	 * Sets the value of the targetCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setTargetCode(String value) {
		this.targetCode = value;
	}

	/**
	 * Gets the value of the mappingCategory property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMappingCategory() {
		return mappingCategory;
	}

	/**
	 * Sets the value of the mappingCategory property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setMappingCategory(String value) {
		this.mappingCategory = value;
	}

	/**
	 * Gets the value of the comments property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * Sets the value of the comments property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setComments(String value) {
		this.comments = value;
	}

}
