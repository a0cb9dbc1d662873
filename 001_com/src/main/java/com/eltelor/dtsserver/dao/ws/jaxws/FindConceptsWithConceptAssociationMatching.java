package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConceptSearchOptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for findConceptsWithConceptAssociationMatching, ordered assocType, pattern,
 * options. Its shape matches the inverse variant, and only the element names differ. Any change to
 * the shared structure has to be mirrored there.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findConceptsWithConceptAssociationMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "assocType",
    "pattern",
    "options"
})
@XmlRootElement(name = "findConceptsWithConceptAssociationMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptsWithConceptAssociationMatching {

    // This is null when the assocType element is absent.
    @XmlElement(name = "assocType")
    protected TAssociationType assocType;
    // The pattern is stored as received, with no checking here, and is null when absent.
    @XmlElement(name = "pattern")
    protected String pattern;
    // This is null when no options element is sent.
    @XmlElement(name = "options")
    protected TConceptSearchOptions options;

    /**
     * Gets the value of the assocType property.
     * 
     * @return
     *     possible object is
     *     {@link TAssociationType }
     *     
     */
    public TAssociationType getAssocType() {
        return assocType;
    }

    /**
     * Sets the value of the assocType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAssociationType }
     *     
     */
    public void setAssocType(TAssociationType value) {
        this.assocType = value;
    }

    /**
     * Gets the value of the pattern property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Sets the value of the pattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPattern(String value) {
        this.pattern = value;
    }

    /**
     * Gets the value of the options property.
     * 
     * @return
     *     possible object is
     *     {@link TConceptSearchOptions }
     *     
     */
    public TConceptSearchOptions getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value
     *     allowed object is
     *     {@link TConceptSearchOptions }
     *     
     */
    public void setOptions(TConceptSearchOptions value) {
        this.options = value;
    }

}
