package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <code>TermPropertyQualifierSearchRequest</code>: Class to represent the
 * parameters for searching the qualifiers of term properties. For example, you
 * can search the properties with the PREFERRED-NAME property type and the
 * HISTORICAL-CODE-STATUS qualifier type that start with "active".
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
        propOrder = {"propType", "qualType", "pattern", "options"})
@XmlRootElement(name = "TermPropertyQualifierSearchRequest", namespace = "http://eltelor.com/dtsserver/types")
public class TermPropertyQualifierSearchRequest implements Serializable {

    // There is no inverse flag here, unlike the association qualifier search. Elements go
    // propType, qualType, pattern, options, and each mapped pair must appear in propOrder.
    private TPropertyType _propType;
    private TQualifierType _qualType;
    private String _pattern;
    private TTermSearchOptions _options;


    /**
     * Get the type of the term property. It can not be <code>null</code> for a
     * property qualifier search.
     *
     * @return The property type.
     */
    @XmlElement(name = "propType", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TPropertyType getPropType() {
        // required = true affects only the generated schema. An absent propType unmarshals as
        // null.
        return _propType;
    }


    public void setPropType(TPropertyType propType) {
        _propType = propType;
    }


    /**
     * Get the type of the property qualifier. It can not be <code>null</code>
     * for a property qualifier search.
     *
     * @return The qualifier type.
     */
    @XmlElement(name = "qualType", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TQualifierType getQualType() {
        return _qualType;
    }


    public void setQualType(TQualifierType qualType) {
        _qualType = qualType;
    }


    /**
     * Get the pattern string to search the properties. It can not be
     * <code>null</code> for a property qualifier search.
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
        // The same object is returned, not a copy. options is mandatory in the schema but can
        // still be null after unmarshalling.
        return _options;
    }


    public void setOptions(TTermSearchOptions options) {
        _options = options;
    }


}
