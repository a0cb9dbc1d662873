package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <code>TermPropertySearchRequest</code>: Class to represent the parameters
 * for searching the properties on a term. For example, you can search the
 * properties with the PREFERRED-NAME property type that start with "active".
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
        propOrder = {"type", "pattern", "options"})
@XmlRootElement(name = "TermPropertySearchRequest", namespace = "http://eltelor.com/dtsserver/types")
public class TermPropertySearchRequest implements Serializable {

    // Elements go type, pattern, options. type is required in the schema like the other two, but
    // unmarshalling enforces none of them, so each can be null.
    private TPropertyType _type;
    private String _pattern;
    private TTermSearchOptions _options;


    /**
     * Get the type of the term property.
     *
     * @return The property type.
     */
    @XmlElement(name = "type", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TPropertyType getType() {
        return _type;
    }


    public void setType(TPropertyType type) {
        _type = type;
    }


    /**
     * Get the pattern string to search the properties. It can not be
     * <code>null</code> for a property value search.
     *
     * @return The pattern string.
     */
    @XmlElement(name = "pattern", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getPattern() {
        return _pattern;
    }


    public void setPattern(String pattern) {
        _pattern = pattern;
    }


    /**
     * Get the search options.
     *
     * @return The search options.
     */
    @XmlElement(name = "options", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TTermSearchOptions getOptions() {
        return _options;
    }


    public void setOptions(TTermSearchOptions options) {
        _options = options;
    }


}
