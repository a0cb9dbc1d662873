package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConceptSearchOptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findConceptsWithSynonymMatching complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findConceptsWithSynonymMatching"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="synonymType" type="{http://eltelor.com/dtsserver/ws/dtsquery}TAssociationType" minOccurs="0"/&gt;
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
@XmlType(name = "findConceptsWithSynonymMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"synonymType",
	"pattern",
	"options"
})
@XmlRootElement(name = "findConceptsWithSynonymMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptsWithSynonymMatching {

    // The wire name synonymType comes from this annotation and not from the TAssociationType
    // class. Changing the field type does not rename the element.
    @XmlElement(name = "synonymType")
    protected TAssociationType synonymType;

    // Leaving pattern null makes JAXB skip the element, which minOccurs zero allows. An empty
    // string would still be written.
    @XmlElement(name = "pattern")
    protected String pattern;

    // The order synonymType, pattern, options in propOrder must match the schema sequence. A
    // validating peer rejects elements in any other order.
    @XmlElement(name = "options")
    protected TConceptSearchOptions options;

    /**
     * Gets the value of the synonymType property.
     *
     * @return possible object is
     * {@link TAssociationType }
     */
    public TAssociationType getSynonymType() {
	// Returns the stored object itself, not a copy.
	return synonymType;
    }

    /**
     * Sets the value of the synonymType property.
     *
     * @param value allowed object is
     *              {@link TAssociationType }
     */
    public void setSynonymType(TAssociationType value) {
	this.synonymType = value;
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
