package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Communicates a result of a classification
 * 
 * <p>Java class for TClassifierResult complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TClassifierResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="namespaceId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="namespaceName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="success" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="timeRequested" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="timeStarted" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="timeFinished" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="elapsedTime" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TClassifierResult", propOrder = {
    "namespaceId",
    "namespaceName",
    "success",
    "timeRequested",
    "timeStarted",
    "timeFinished",
    "elapsedTime"
})
public class TClassifierResult
	implements Serializable
{

    // Serialization identity. Changing it makes previously serialized results fail to load.
    private final static long serialVersionUID = 1L;
    // namespaceId and success are primitives. A result never filled in reads as namespace 0 with
    // success false, which looks the same as a failed run in namespace 0.
    protected int namespaceId;
    // Required in the schema, but the setter accepts null.
    @XmlElement(required = true)
    protected String namespaceName;
    protected boolean success;
    // The three times are plain strings, not dateTime, and no adapter parses them. Their format is
    // whatever the producer wrote, and string order need not match time order.
    @XmlElement(required = true)
    protected String timeRequested;
    @XmlElement(required = true)
    protected String timeStarted;
    @XmlElement(required = true)
    protected String timeFinished;
    // Carried separately as a long. Nothing in this class derives it from timeStarted and
    // timeFinished or checks that they agree.
    protected long elapsedTime;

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
     * Gets the value of the success property.
     * 
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Sets the value of the success property.
     * 
     */
    public void setSuccess(boolean value) {
        this.success = value;
    }

    /**
     * Gets the value of the timeRequested property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTimeRequested() {
        return timeRequested;
    }

    /**
     * Sets the value of the timeRequested property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTimeRequested(String value) {
        this.timeRequested = value;
    }

    /**
     * Gets the value of the timeStarted property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTimeStarted() {
        return timeStarted;
    }

    /**
     * Sets the value of the timeStarted property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTimeStarted(String value) {
        this.timeStarted = value;
    }

    /**
     * Gets the value of the timeFinished property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTimeFinished() {
        return timeFinished;
    }

    /**
     * Sets the value of the timeFinished property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTimeFinished(String value) {
        this.timeFinished = value;
    }

    /**
     * Gets the value of the elapsedTime property.
     * 
     */
    public long getElapsedTime() {
        return elapsedTime;
    }

    /**
     * Sets the value of the elapsedTime property.
     * 
     */
    public void setElapsedTime(long value) {
        this.elapsedTime = value;
    }

}
