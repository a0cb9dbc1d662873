package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTermSearchOptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder sends pattern before options, so reordering it changes the message sequence. Its
 * entries must match field names because access is by field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsWithNameMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "pattern",
    "options"
})
@XmlRootElement(name = "findTermsWithNameMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithNameMatching {

    // A null pattern or options is omitted from the message rather than sent as an empty element.
    @XmlElement(name = "pattern")
    protected String pattern;
    @XmlElement(name = "options")
    protected TTermSearchOptions options;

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
