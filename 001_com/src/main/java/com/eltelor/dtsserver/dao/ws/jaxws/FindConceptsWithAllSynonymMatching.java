package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptSearchOptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for findConceptsWithAllSynonymMatching, with elements written as pattern then
 * options. With FIELD access JAXB bypasses the setters, so logic added to them will not run on
 * unmarshal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findConceptsWithAllSynonymMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "pattern",
    "options"
})
@XmlRootElement(name = "findConceptsWithAllSynonymMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptsWithAllSynonymMatching {

    // The pattern is held exactly as received and is null when the element is missing.
    @XmlElement(name = "pattern")
    protected String pattern;
    // This is null when no options element is sent.
    @XmlElement(name = "options")
    protected TConceptSearchOptions options;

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
