package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Status of the classifier service.
 * 
 *
 * <p>Java class for TClassifierStatus complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TClassifierStatus">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="active" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="currentNamespaceName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="currentOperation" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="operationProgress" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="overallProgress" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="queueSize" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="queuedNamespaceName" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TClassifierStatus", propOrder = { "active", "currentNamespaceName", "currentOperation",
		"operationProgress", "overallProgress", "queueSize", "queuedNamespaceNames" })
public class TClassifierStatus implements Serializable {

	// Java serialization compares this value. Changing it makes instances serialized under the old
	// value fail to deserialize.
	private final static long serialVersionUID = 1L;
	// Field access means JAXB reads and writes these fields directly, not through the accessors.
	// The field names must match the propOrder entries, and a rename without updating propOrder
	// makes building the JAXB context fail.
	protected boolean active;
	// required only marks the element as mandatory in the generated schema. Without schema
	// validation, a missing element leaves the field null.
	@XmlElement(required = true)
	protected String currentNamespaceName;
	@XmlElement(required = true)
	protected String currentOperation;
	// The progress and queue counts are primitives, so an absent element reads back as 0 rather
	// than as unknown.
	protected int operationProgress;
	protected int overallProgress;
	protected int queueSize;
	// The field name is plural, but each entry is written as a repeated queuedNamespaceName
	// element. propOrder still lists the field name.
	@XmlElement(name = "queuedNamespaceName")
	protected List<String> queuedNamespaceNames;

	/**
	 * Gets the value of the active property.
	 * 
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the value of the active property.
	 * 
	 */
	public void setActive(boolean value) {
		this.active = value;
	}

	/**
	 * Gets the value of the currentNamespaceName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCurrentNamespaceName() {
		return currentNamespaceName;
	}

	/**
	 * Sets the value of the currentNamespaceName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setCurrentNamespaceName(String value) {
		this.currentNamespaceName = value;
	}

	/**
	 * Gets the value of the currentOperation property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCurrentOperation() {
		return currentOperation;
	}

	/**
	 * Sets the value of the currentOperation property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setCurrentOperation(String value) {
		this.currentOperation = value;
	}

	/**
	 * Gets the value of the operationProgress property.
	 * 
	 */
	public int getOperationProgress() {
		return operationProgress;
	}

	/**
	 * Sets the value of the operationProgress property.
	 * 
	 */
	public void setOperationProgress(int value) {
		this.operationProgress = value;
	}

	/**
	 * Gets the value of the overallProgress property.
	 * 
	 */
	public int getOverallProgress() {
		return overallProgress;
	}

	/**
	 * Sets the value of the overallProgress property.
	 * 
	 */
	public void setOverallProgress(int value) {
		this.overallProgress = value;
	}

	/**
	 * Gets the value of the queueSize property.
	 * 
	 */
	public int getQueueSize() {
		return queueSize;
	}

	/**
	 * Sets the value of the queueSize property.
	 * 
	 */
	public void setQueueSize(int value) {
		this.queueSize = value;
	}

	/**
	 * Gets the value of the queuedNamespaceNames property.
	 * 
	 * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
	 * modification you make to the returned list will be present inside the JAXB object. This is why
	 * there is not a <CODE>set</CODE> method for the queuedNamespaceNames property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 *    getQueuedNamespaceNames().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getQueuedNamespaceNames() {
		// The list is created on first access, so callers never get null. Until then the field
		// stays null, and no queuedNamespaceName elements are written.
		if (queuedNamespaceNames == null) {
			queuedNamespaceNames = new ArrayList<String>();
		}
		return this.queuedNamespaceNames;
	}

}
