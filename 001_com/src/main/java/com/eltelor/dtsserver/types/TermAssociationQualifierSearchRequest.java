package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <code>TermAssociationQualifierSearchRequest</code>: Class to represent the
 * parameters for searching the qualifiers of term associations. For example,
 * you can search the term associations with the ISA association type and the
 * HISTORICAL-CODE-STATUS association qualifier that start with "active".
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
        propOrder = {"assnType", "qualType", "inverse", "pattern", "options"})
@XmlRootElement(name = "TermAssociationQualifierSearchRequest", namespace = "http://eltelor.com/dtsserver/types")
public class TermAssociationQualifierSearchRequest implements Serializable {

    // XmlType name "" makes this an anonymous type reached only through its root element. Elements
    // go in propOrder order: assnType, qualType, inverse, pattern, options. Every mapped
    // getter/setter pair must be listed there.
    private TAssociationType _assnType;
    private TQualifierType _qualType;
    // This is a primitive, so a request with no inverse element searches with false, which is
    // source to target.
    private boolean _inverse;
    private String _pattern;
    private TTermSearchOptions _options;


    /**
     * Get the type of the terminology association. It can not be
     * <code>null</code> for a association qualifier search.
     *
     * @return The association type.
     */
    @XmlElement(name = "assnType", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TAssociationType getAssnType() {
        // required = true only marks the element as mandatory in the generated schema. Without
        // schema validation, unmarshalling leaves this null when the element is absent, so the
        // non-null rule has to be checked by the caller.
        return _assnType;
    }


    public void setAssnType(TAssociationType assnType) {
        _assnType = assnType;
    }


    /**
     * Get the type of the terminology association qualifier. It can not be
     * <code>null</code> for a association qualifier search.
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
     * Get the indicator of the source-target direction of the associations to
     * search:
     * <ul>
     * <li>true: from target to source</li>
     * <li>false: from source to target</li>
     * </ul>
     *
     * @return The inverse indicator.
     */
    @XmlElement(name = "inverse", namespace = "http://eltelor.com/dtsserver/types")
    public boolean getInverse() {
        return _inverse;
    }


    public void setInverse(boolean inverse) {
        _inverse = inverse;
    }


    /**
     * Get the pattern string to search the associations. It can not be
     * <code>null</code> for a association qualifier search.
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
        // The same object is returned, not a copy, so changes made through it affect this request.
        return _options;
    }


    public void setOptions(TTermSearchOptions options) {
        _options = options;
    }


}
