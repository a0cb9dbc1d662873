package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TPropertyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findConceptsWithPropertyMatching complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findConceptsWithPropertyMatching"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="propType" type="{http://eltelor.com/dtsserver/ws/dtsquery}TPropertyType" minOccurs="0"/&gt;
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
@XmlType(name = "findConceptsWithPropertyMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"propType",
	"pattern",
	"options"
})
@XmlRootElement(name = "findConceptsWithPropertyMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptsWithPropertyMatching {

    // With field access, JAXB binds these fields directly and the getters and setters play no part
    // in marshalling. The names in propOrder are field names, so renaming a field without updating
    // propOrder stops the JAXB context from building.
    @XmlElement(name = "propType")
    protected TPropertyType propType;

    // When pattern is null, the pattern element is left out of the request rather than sent empty.
    // The schema allows this because the element has minOccurs zero.
    @XmlElement(name = "pattern")
    protected String pattern;

    // propOrder fixes the wire order as propType, pattern, options. A peer validating against the
    // schema sequence rejects any other order.
    @XmlElement(name = "options")
    protected TConceptSearchOptions options;

    /**
     * Gets the value of the propType property.
     *
     * @return possible object is
     * {@link TPropertyType }
     */
    public TPropertyType getPropType() {
	// Returns the stored reference itself, so a change to the returned object also changes this
	// request.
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
