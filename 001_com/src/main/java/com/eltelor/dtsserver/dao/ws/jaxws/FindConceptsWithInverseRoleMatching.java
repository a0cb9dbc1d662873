package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TRoleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for findConceptsWithInverseRoleMatching, ordered roleType, pattern, options. It
 * takes a TRoleType where the association variants take a TAssociationType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findConceptsWithInverseRoleMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "roleType",
    "pattern",
    "options"
})
@XmlRootElement(name = "findConceptsWithInverseRoleMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptsWithInverseRoleMatching {

    // This is null when the roleType element is absent.
    @XmlElement(name = "roleType")
    protected TRoleType roleType;
    // The pattern is stored as received and is null when missing.
    @XmlElement(name = "pattern")
    protected String pattern;
    // This is null when no options element is sent.
    @XmlElement(name = "options")
    protected TConceptSearchOptions options;

    /**
     * Gets the value of the roleType property.
     * 
     * @return
     *     possible object is
     *     {@link TRoleType }
     *     
     */
    public TRoleType getRoleType() {
        return roleType;
    }

    /**
     * Sets the value of the roleType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TRoleType }
     *     
     */
    public void setRoleType(TRoleType value) {
        this.roleType = value;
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
