package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This type represents a concept and its associated properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TConceptWithProperties", propOrder = {
    "synonym",
    "preferredName",
    "codeInSource",
    "longName",
    "longCommonName",
    "shortName",
    "reportable",
    "hierarchicalName"
})
public class TConceptWithProperties extends TConcept  implements Serializable
{
	// The propOrder above names only the fields declared here. Inherited TConcept fields follow
	// the parent's mapping and are written first. If a field is renamed or added here without
	// updating propOrder, the JAXB context cannot be built.
	private static final long serialVersionUID = 1L;
	
	// With field access, each field name becomes its XML element name. Renaming a field changes
	// the wire format even if its getter keeps the old name.
	protected String synonym;
    protected String preferredName;
    protected String codeInSource;
    protected String longName;
    protected String longCommonName;
    protected String shortName;
    // This is held as a String, not a boolean, and its value is passed through unchecked.
    protected String reportable;
    // None of these fields is marked required, so any of them may be null after unmarshalling.
    protected String hierarchicalName;

    /**
     * Gets the value of the synonym property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSynonym() {
        return synonym;
    }

    /**
     * Sets the value of the synonym property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSynonym(String value) {
        // The value is stored as given, null included, with no copying or validation. The other
        // setters in this class behave the same way.
        this.synonym = value;
    }

    /**
     * Gets the value of the preferredName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPreferredName() {
        return preferredName;
    }

    /**
     * Sets the value of the preferredName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPreferredName(String value) {
        this.preferredName = value;
    }

    /**
     * Gets the value of the codeInSource property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodeInSource() {
        return codeInSource;
    }

    /**
     * Sets the value of the codeInSource property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodeInSource(String value) {
        this.codeInSource = value;
    }

    /**
     * Gets the value of the longName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLongName() {
        return longName;
    }

    /**
     * Sets the value of the longName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLongName(String value) {
        this.longName = value;
    }

    /**
     * Gets the value of the longCommonName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLongCommonName() {
        return longCommonName;
    }

    /**
     * Sets the value of the longCommonName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLongCommonName(String value) {
        this.longCommonName = value;
    }

    /**
     * Gets the value of the shortName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Sets the value of the shortName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShortName(String value) {
        this.shortName = value;
    }

    /**
     * Gets the value of the reportable property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReportable() {
        return reportable;
    }

    /**
     * Sets the value of the reportable property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReportable(String value) {
        this.reportable = value;
    }

    /**
     * Gets the value of the hierarchicalName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHierarchicalName() {
        return hierarchicalName;
    }

    /**
     * Sets the value of the hierarchicalName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHierarchicalName(String value) {
        this.hierarchicalName = value;
    }

}
