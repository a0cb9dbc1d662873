package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <code>TermSearchRequest</code>: Class to represent the parameters for
 * searching terms. For example, you can search terms whose term name starts
 * with "active".
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
        propOrder = {"pattern", "options"})
@XmlRootElement(name = "TermSearchRequest", namespace = "http://eltelor.com/dtsserver/types")
public class TermSearchRequest implements Serializable {

    // pattern has no required flag, unlike the other search requests. The schema lets it be
    // omitted, and then it stays null. options is mandatory in the schema but not checked on
    // unmarshal.
    private String _pattern;
    private TTermSearchOptions _options;


    /**
     * Get the term name pattern to search terms. It is optional.
     *
     * @return The pattern string to search terms.
     */
    @XmlElement(name = "pattern", namespace = "http://eltelor.com/dtsserver/types")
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
