package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findConceptsWithPropertyQualifierMatchingResponse complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findConceptsWithPropertyQualifierMatchingResponse"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="return" type="{http://eltelor.com/dtsserver/ws/dtsquery}TOntylogConcept" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findConceptsWithPropertyQualifierMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"result"
})
@XmlRootElement(name = "findConceptsWithPropertyQualifierMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptsWithPropertyQualifierMatchingResponse {

    // return is a Java keyword, so the field is named result while the XML element keeps the name
    // return. propOrder refers to the field.
    @XmlElement(name = "return")
    protected List<TOntylogConcept> result;

    /**
     * Gets the value of the return property.
     *
     * @return possible object is
     * list of {@link TOntylogConcept }
     */
    public List<TOntylogConcept> getReturn() {
	// Hands out the list this object holds, not a copy. It stays null until setReturn is called or
	// unmarshalling fills it, so callers must allow for null.
	return this.result;
    }

    /**
     * Sets the value of the result property.
     *
     * @param value allowed object is
     *              list of {@link TOntylogConcept }
     */
    public void setReturn(List<TOntylogConcept> value) {
	this.result = value;
    }

}
