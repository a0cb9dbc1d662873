package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findConceptsWithPropertyQualifierMatching complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findConceptsWithPropertyQualifierMatching"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="propType" type="{http://eltelor.com/dtsserver/ws/dtsquery}TPropertyType" minOccurs="0"/&gt;
 *         &lt;element name="qualType" type="{http://eltelor.com/dtsserver/ws/dtsquery}TQualifierType" minOccurs="0"/&gt;
 *         &lt;element name="pattern" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="options" type="{http://eltelor.com/dtsserver/ws/dtsquery}TConceptSearchOptions" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findConceptsWithPropertyQualifierMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"propType",
	"qualType",
	"pattern",
	"options"
})
@XmlRootElement(name = "findConceptsWithPropertyQualifierMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptsWithPropertyQualifierMatching {

    // JAXB reads and writes these four fields directly. Each field name must appear in propOrder
    // exactly as it is spelled here, or the JAXB context fails to build.
    @XmlElement(name = "propType")
    protected TPropertyType propType;

    // qualType sits between propType and pattern in the schema sequence. Moving it in propOrder
    // changes the element order, and the request no longer matches what the schema expects.
    @XmlElement(name = "qualType")
    protected TQualifierType qualType;

    // A null pattern makes JAXB omit the element entirely, because the schema marks it minOccurs
    // zero. An empty string would instead still be sent as an element.
    @XmlElement(name = "pattern")
    protected String pattern;

    // options is optional as well. When it is null, no options element is written and the receiver
    // sees none at all.
    @XmlElement(name = "options")
    protected TConceptSearchOptions options;

    /**
     * Gets the value of the propType property.
     *
     * @return possible object is
     * {@link TPropertyType }
     */
    public TPropertyType getPropType() {
	return propType;
    }

    /**
     * Sets the value of the propType property.
     *
     * @param value allowed object is
     *              {@link TPropertyType }
     */
    public void setPropType(TPropertyType value) {
	this.propType = value;
    }

    /**
     * Gets the value of the qualType property.
     *
     * @return possible object is
     * {@link TQualifierType }
     */
    public TQualifierType getQualType() {
	// Returns the stored reference without copying it.
	return qualType;
    }

    /**
     * Sets the value of the qualType property.
     *
     * @param value allowed object is
     *              {@link TQualifierType }
     */
    public void setQualType(TQualifierType value) {
	this.qualType = value;
    }

    /**
     * Gets the value of the pattern property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPattern() {
	return pattern;
    }

    /**
     * Sets the value of the pattern property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPattern(String value) {
	this.pattern = value;
    }

    /**
     * Gets the value of the options property.
     *
     * @return possible object is
     * {@link TConceptSearchOptions }
     */
    public TConceptSearchOptions getOptions() {
	return options;
    }

    /**
     * Sets the value of the options property.
     *
     * @param value allowed object is
     *              {@link TConceptSearchOptions }
     */
    public void setOptions(TConceptSearchOptions value) {
	this.options = value;
    }

}
