package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This represents a Listener object inside the DTS.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TDtsListener", propOrder = {
    "listenerId",
    "listenerUrl",
    "listenerDescription",
    "listenerTypeId",
    "listenerTypeCode",
    "listenerTypeDescription",
    "listenerTypeListenerId",
    "namespaceId",
    "retryCount",
    "retryWait"
})
public class TDtsListener implements Serializable
{
	// Changing this value breaks deserialization of previously serialized instances.
	private static final long serialVersionUID = 1L;
	
	// Every identifier here, including listenerTypeId and namespaceId, is a String. TDescendant
	// keeps namespaceId as an int, so values must be converted explicitly when moved between the
	// two.
	@XmlElement(required = true)
    protected String listenerId;
    // This is held as a plain String; nothing here checks that it is a well-formed URL.
    @XmlElement(required = true)
    protected String listenerUrl;
    @XmlElement(required = true)
    protected String listenerDescription;
    // The listenerType fields are set individually, and nothing keeps them consistent with each
    // other.
    @XmlElement(required = true)
    protected String listenerTypeId;
    @XmlElement(required = true)
    protected String listenerTypeCode;
    @XmlElement(required = true)
    protected String listenerTypeDescription;
    // listenerTypeListenerId and listenerId are separate fields and may differ.
    @XmlElement(required = true)
    protected String listenerTypeListenerId;
    // This is required in the schema mapping, but the setter accepts null regardless.
    @XmlElement(required = true)
    protected String namespaceId;
    // retryCount and retryWait default to 0 when absent and accept negative values. What those
    // values mean is left to the code that reads them.
    protected int retryCount;
    protected int retryWait;

    /**
     * Gets the value of the listenerId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListenerId() {
        return listenerId;
    }

    /**
     * Sets the value of the listenerId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListenerId(String value) {
        this.listenerId = value;
    }

    /**
     * Gets the value of the listenerUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListenerUrl() {
        return listenerUrl;
    }

    /**
     * Sets the value of the listenerUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListenerUrl(String value) {
        // The value is stored as given, with no trimming or normalisation.
        this.listenerUrl = value;
    }

    /**
     * Gets the value of the listenerDescription property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListenerDescription() {
        return listenerDescription;
    }

    /**
     * Sets the value of the listenerDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListenerDescription(String value) {
        this.listenerDescription = value;
    }

    /**
     * Gets the value of the listenerTypeId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListenerTypeId() {
        return listenerTypeId;
    }

    /**
     * Sets the value of the listenerTypeId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListenerTypeId(String value) {
        this.listenerTypeId = value;
    }

    /**
     * Gets the value of the listenerTypeCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListenerTypeCode() {
        return listenerTypeCode;
    }

    /**
     * Sets the value of the listenerTypeCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListenerTypeCode(String value) {
        this.listenerTypeCode = value;
    }

    /**
     * Gets the value of the listenerTypeDescription property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListenerTypeDescription() {
        return listenerTypeDescription;
    }

    /**
     * Sets the value of the listenerTypeDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListenerTypeDescription(String value) {
        this.listenerTypeDescription = value;
    }

    /**
     * Gets the value of the listenerTypeListenerId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListenerTypeListenerId() {
        return listenerTypeListenerId;
    }

    /**
     * Sets the value of the listenerTypeListenerId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListenerTypeListenerId(String value) {
        this.listenerTypeListenerId = value;
    }

    /**
     * Gets the value of the namespaceId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNamespaceId() {
        return namespaceId;
    }

    /**
     * Sets the value of the namespaceId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNamespaceId(String value) {
        this.namespaceId = value;
    }

    /**
     * Gets the value of the retryCount property.
     * 
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Sets the value of the retryCount property.
     * 
     */
    public void setRetryCount(int value) {
        // No lower bound is enforced here.
        this.retryCount = value;
    }

    /**
     * Gets the value of the retryWait property.
     * 
     */
    public int getRetryWait() {
        return retryWait;
    }

    /**
     * Sets the value of the retryWait property.
     * 
     */
    public void setRetryWait(int value) {
        this.retryWait = value;
    }

}
