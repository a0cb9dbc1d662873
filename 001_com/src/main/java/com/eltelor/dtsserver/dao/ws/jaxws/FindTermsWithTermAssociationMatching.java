package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TTermSearchOptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds the fields, not the get and set methods, so logic added to these accessors never runs
 * during marshalling. propOrder holds field names and must track any rename.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsWithTermAssociationMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "assocType",
    "pattern",
    "options"
})
@XmlRootElement(name = "findTermsWithTermAssociationMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithTermAssociationMatching {

    // A null reference field produces no element; nothing here requires assocType, pattern or
    // options to be set.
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
        // This returns the held options object itself, so changes made through it affect this
        // request.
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
