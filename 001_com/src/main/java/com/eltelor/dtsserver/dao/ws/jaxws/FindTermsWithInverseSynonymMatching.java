/*
 * Binds the root element findTermsWithInverseSynonymMatching to a bean holding a TAssociationType
 * in synonymType, a string pattern and a TTermSearchOptions, emitted as child elements in that
 * order. The fields match the first, third and fourth fields of the association qualifier matching
 * message, with no qualifier and no inverse flag.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TTermSearchOptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the sequence synonymType, pattern, options, so changing it alters the XML
 * layout.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsWithInverseSynonymMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "synonymType",
    "pattern",
    "options"
})
@XmlRootElement(name = "findTermsWithInverseSynonymMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithInverseSynonymMatching {

    // synonymType is typed as TAssociationType, the same type as assocType in the qualifier
    // matching message; a null value is omitted on marshal.
    @XmlElement(name = "synonymType")
    protected TAssociationType synonymType;
    // pattern is carried as given, with no validation, so empty or null values reach the caller
    // unchanged.
    @XmlElement(name = "pattern")
    protected String pattern;
    // options may be null, and a null value is simply left out of the output.
    @XmlElement(name = "options")
    protected TTermSearchOptions options;

	/** Default constructor */
	public FindTermsWithInverseSynonymMatching()
	{
	}

    /**
     * 
     * @return
     *     returns TAssociationType
     */
    public TAssociationType getSynonymType() {
        return this.synonymType;
    }

    /**
     * 
     * @param synonymType
     *     allowed object is
     *     TAssociationType
     */
    public void setSynonymType(TAssociationType synonymType) {
        this.synonymType = synonymType;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getPattern() {
        return this.pattern;
    }

    /**
     * 
     * @param pattern
     *     allowed object is
     *     String
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * 
     * @return
     *     returns TTermSearchOptions
     */
    public TTermSearchOptions getOptions() {
        return this.options;
    }

    /**
     * 
     * @param options
     *     allowed object is
     *     TTermSearchOptions
     */
    public void setOptions(TTermSearchOptions options) {
        this.options = options;
    }

}
