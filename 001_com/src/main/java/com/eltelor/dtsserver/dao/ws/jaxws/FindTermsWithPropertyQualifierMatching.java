package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TTermSearchOptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the wire order propType, qualType, pattern, options. Inserting or moving an
 * entry changes the message layout both ends rely on, and with field access each entry must name a
 * field exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsWithPropertyQualifierMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "propType",
    "qualType",
    "pattern",
    "options"
})
@XmlRootElement(name = "findTermsWithPropertyQualifierMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithPropertyQualifierMatching {

    // propType and qualType are separate elements. Either may be null, and a null one is simply
    // omitted.
    @XmlElement(name = "propType")
    protected TPropertyType propType;
    @XmlElement(name = "qualType")
    protected TQualifierType qualType;
    // pattern is sent as given; no trimming or validation happens in this bean.
    @XmlElement(name = "pattern")
    protected String pattern;
    // options follows pattern in the message because of propOrder, not because of the order the
    // fields are declared in.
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
        this.propType = value;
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
        // The reference is stored as given, and null is accepted.
        this.options = value;
    }

}
