/*
 * Binds the root element findTermsWithAssociationQualifierMatching to a bean with five child
 * elements: a TAssociationType, a TQualifierType, a string pattern, a TTermSearchOptions and a
 * boolean inverse. JAXB reads and writes them in that propOrder sequence within the dtsquery
 * namespace. Nothing here validates or combines the values; the bean only carries them between XML
 * and Java.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TTermSearchOptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element order assocType, qualType, pattern, options, inverse is fixed by propOrder, and the
 * XML must follow it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsWithAssociationQualifierMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "assocType",
    "qualType",
    "pattern",
    "options",
    "inverse"
})
@XmlRootElement(name = "findTermsWithAssociationQualifierMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithAssociationQualifierMatching {

    // Reference-typed fields such as assocType and qualType may be null, and a null value is
    // omitted from the marshalled XML.
    @XmlElement(name = "assocType")
    protected TAssociationType assocType;
    @XmlElement(name = "qualType")
    protected TQualifierType qualType;
    // pattern is stored verbatim with no escaping or checks, so an empty or null pattern passes
    // through unchanged.
    @XmlElement(name = "pattern")
    protected String pattern;
    @XmlElement(name = "options")
    protected TTermSearchOptions options;
    // inverse is primitive, so it reads as false when its element is absent and is always written
    // on marshal.
    @XmlElement(name = "inverse")
    protected boolean inverse;

	/** Default constructor */
	public FindTermsWithAssociationQualifierMatching()
	{
	}

    /**
     * 
     * @return
     *     returns TAssociationType
     */
    public TAssociationType getAssocType() {
        return this.assocType;
    }

    /**
     * 
     * @param assocType
     *     allowed object is
     *     TAssociationType
     */
    public void setAssocType(TAssociationType assocType) {
        this.assocType = assocType;
    }

    /**
     * 
     * @return
     *     returns TQualifierType
     */
    public TQualifierType getQualType() {
        return this.qualType;
    }

    /**
     * 
     * @param qualType
     *     allowed object is
     *     TQualifierType
     */
    public void setQualType(TQualifierType qualType) {
        this.qualType = qualType;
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

    /**
     * 
     * @return
     *     returns boolean
     */
    public boolean getInverse() {
        return this.inverse;
    }

    /**
     * 
     * @param inverse
     *     allowed object is
     *     boolean
     */
    public void setInverse(boolean inverse) {
        this.inverse = inverse;
    }

}
