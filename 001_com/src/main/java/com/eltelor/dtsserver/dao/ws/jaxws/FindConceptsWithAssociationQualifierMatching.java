package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TQualifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for findConceptsWithAssociationQualifierMatching. Children are written as
 * assocType, qualType, pattern, options, inverse. Changing propOrder changes the schema sequence
 * that clients must follow.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findConceptsWithAssociationQualifierMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "assocType",
    "qualType",
    "pattern",
    "options",
    "inverse"
})
@XmlRootElement(name = "findConceptsWithAssociationQualifierMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptsWithAssociationQualifierMatching {

    // This is null when the assocType element is absent.
    @XmlElement(name = "assocType")
    protected TAssociationType assocType;
    // This is set independently of assocType, so either one may be null on its own when its
    // element is missing.
    @XmlElement(name = "qualType")
    protected TQualifierType qualType;
    // The pattern is held as received and is null when absent.
    @XmlElement(name = "pattern")
    protected String pattern;
    // This is null when no options element is sent.
    @XmlElement(name = "options")
    protected TConceptSearchOptions options;
    // This is a primitive boolean, so a missing inverse element unmarshals as false. That cannot
    // be told apart from an explicit false.
    @XmlElement(name = "inverse")
    protected boolean inverse;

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
     * Gets the value of the qualType property.
     * 
     * @return
     *     possible object is
     *     {@link TQualifierType }
     *     
     */
    public TQualifierType getQualType() {
        return qualType;
    }

    /**
     * Sets the value of the qualType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TQualifierType }
     *     
     */
    public void setQualType(TQualifierType value) {
        this.qualType = value;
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

    /**
     * Gets the value of the inverse property.
     * 
     */
    public boolean getInverse() {
        return inverse;
    }

    /**
     * Sets the value of the inverse property.
     * 
     */
    public void setInverse(boolean value) {
        this.inverse = value;
    }

}
