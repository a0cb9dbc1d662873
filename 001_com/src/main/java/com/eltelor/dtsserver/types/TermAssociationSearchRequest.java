package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <code>TermAssociationSearchRequest</code>: Class to represent the parameters
 * for searching term assocations. For example, you can search term
 * associations with the ISA association type whose source term name starts with
 * "active".
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
        propOrder = {"type", "inverse", "pattern", "options"})
@XmlRootElement(name = "TermAssociationSearchRequest", namespace = "http://eltelor.com/dtsserver/types")
public class TermAssociationSearchRequest implements Serializable {

    // Elements are written in the order type, inverse, pattern, options. A getter/setter pair
    // added here must also be added to propOrder.
    private TAssociationType _type;
    // An absent inverse element leaves this false, which is source to target.
    private boolean _inverse;
    private String _pattern;
    private TTermSearchOptions _options;


    /**
     * Get the type of the terminology association. It can not be
     * <code>null</code> for association search.
     *
     * @return The association type.
     */
    @XmlElement(name = "type", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TAssociationType getType() {
        return _type;
    }


    public void setType(TAssociationType type) {
        _type = type;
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
     * <code>null</code> for an association search.
     *
     * @return The pattern string.
     */
    @XmlElement(name = "pattern", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getPattern() {
        // required = true only shapes the generated schema. A missing pattern still unmarshals as
        // null, so the caller must enforce the non-null rule.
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
