package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Describes a classification error over set of concepts.
 * Classifier error has communicated by this class.
 * 
 * 
 * <p>Java class for TClassifierError complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TClassifierError">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="errorType" type="{urn:ihtsdo.org}TClassifierErrorType"/>
 *         &lt;element name="gid" type="{http://www.w3.org/2001/XMLSchema}long" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="cycleElement" type="{urn:ihtsdo.org}TClassifierCycleElement" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TClassifierError", propOrder = {
    "errorType",
    "gids",
    "cycleElements"
})
public class TClassifierError
	implements Serializable
{

    // Serialization identity. Changing it makes previously serialized errors fail to load.
    private final static long serialVersionUID = 1L;
    // Required in the schema, but the setter accepts null. Nothing in this class ties the contents
    // of gids or cycleElements to the error type.
    @XmlElement(required = true)
    protected TClassifierErrorType errorType;
    // Each entry marshals as its own repeated gid element, with no wrapper. The Java field is
    // plural while the XML name is singular, and propOrder uses the Java name.
    @XmlElement(name = "gid", type = Long.class)
    protected List<Long> gids;
    // Repeated cycleElement elements, one per entry. The list order is kept as given.
    @XmlElement(name = "cycleElement")
    protected List<TClassifierCycleElement> cycleElements;

    /**
     * Gets the value of the errorType property.
     * 
     * @return
     *     possible object is
     *     {@link TClassifierErrorType }
     *     
     */
    public TClassifierErrorType getErrorType() {
        return errorType;
    }

    /**
     * Sets the value of the errorType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TClassifierErrorType }
     *     
     */
    public void setErrorType(TClassifierErrorType value) {
        this.errorType = value;
    }

    /**
     * Gets the value of the gids property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the gids property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGids().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Long }
     * 
     * 
     */
    public List<Long> getGids() {
        // Lazily created so the getter never returns null. Entries added to it become part of this
        // error.
        if (gids == null) {
            gids = new ArrayList<Long>();
        }
        return this.gids;
    }

    /**
     * Gets the value of the cycleElements property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cycleElements property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCycleElements().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TClassifierCycleElement }
     * 
     * 
     */
    public List<TClassifierCycleElement> getCycleElements() {
        // Same lazy creation as gids. An error may carry an empty list here.
        if (cycleElements == null) {
            cycleElements = new ArrayList<TClassifierCycleElement>();
        }
        return this.cycleElements;
    }

}
