package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TTermSearchOptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds propType, pattern and options directly and ignores these accessors. The propOrder
 * entries must stay equal to the field names, or the JAXB context fails to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsWithPropertyMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "propType",
    "pattern",
    "options"
})
@XmlRootElement(name = "findTermsWithPropertyMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithPropertyMatching {

    // Elements go out in the order propType, pattern, options. A null one is skipped, not written
    // as nil.
    @XmlElement(name = "propType")
    protected TPropertyType propType;
    @XmlElement(name = "pattern")
    protected String pattern;
    @XmlElement(name = "options")
    protected TTermSearchOptions options;

    /**
     * Gets the value of the propType property.
     * 
     * @return
     *     possible object is
     *     {@link TPropertyType }
     *     
     */
    public TPropertyType getPropType() {
        return propType;
    }

    /**
     * Sets the value of the propType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TPropertyType }
     *     
     */
    public void setPropType(TPropertyType value) {
        // Setters do no checking, so a null value simply drops the element on the next marshal.
        this.propType = value;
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
