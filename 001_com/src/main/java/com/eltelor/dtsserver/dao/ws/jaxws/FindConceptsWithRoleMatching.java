package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TRoleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findConceptsWithRoleMatching complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findConceptsWithRoleMatching"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="roleType" type="{http://eltelor.com/dtsserver/ws/dtsquery}TRoleType" minOccurs="0"/&gt;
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
@XmlType(name = "findConceptsWithRoleMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"roleType",
	"pattern",
	"options"
})
@XmlRootElement(name = "findConceptsWithRoleMatching", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptsWithRoleMatching {

    // Field access means JAXB uses these fields, not the accessors. Renaming roleType requires the
    // same change in propOrder, or the JAXB context cannot be built.
    @XmlElement(name = "roleType")
    protected TRoleType roleType;

    // A null pattern is omitted from the XML rather than sent as an empty element. The schema
    // permits this with minOccurs zero.
    @XmlElement(name = "pattern")
    protected String pattern;

    // The order roleType, pattern, options in propOrder is the order the schema sequence requires
    // on the wire.
    @XmlElement(name = "options")
    protected TConceptSearchOptions options;

    /**
     * Gets the value of the roleType property.
     *
     * @return possible object is
     * {@link TRoleType }
     */
    public TRoleType getRoleType() {
	// Returns the held reference, so changes to the returned object affect this request.
	return roleType;
    }

    /**
     * Sets the value of the roleType property.
     *
     * @param value allowed object is
     *              {@link TRoleType }
     */
    public void setRoleType(TRoleType value) {
	this.roleType = value;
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
