package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TTermSearchOptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the fields directly. propOrder lists those field names,
 * not the element names, so renaming a field without updating propOrder makes JAXB context
 * creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsWithInverseTermAssociationMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "assocType",
    "pattern",
    "options"
})
@XmlRootElement(name = "findTermsWithInverseTermAssociationMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithInverseTermAssociationMatching {

    // A null field is left out of the marshalled message, since the element is neither required
    // nor nillable.
    @XmlElement(name = "assocType")
    protected TAssociationType assocType;
    @XmlElement(name = "pattern")
    protected String pattern;
    @XmlElement(name = "options")
    protected TTermSearchOptions options;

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
        // No check is made; any value, including null, is stored as given.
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
     *     {@link TTermSearchOptions }
     *     
     */
    public TTermSearchOptions getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value
     *     allowed object is
     *     {@link TTermSearchOptions }
     *     
     */
    public void setOptions(TTermSearchOptions value) {
        this.options = value;
    }

}
