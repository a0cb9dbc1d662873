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
 * Java class for findConceptsWithPropertyMatchingResponse complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findConceptsWithPropertyMatchingResponse"&gt;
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
@XmlType(name = "findConceptsWithPropertyMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"result"
})
@XmlRootElement(name = "findConceptsWithPropertyMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptsWithPropertyMatchingResponse {

    // The element is named return, which is a Java keyword, so the field is called result.
    // propOrder lists the field name result, not the element name.
    @XmlElement(name = "return")
    protected List<TOntylogConcept> result;

    /**
     * Gets the value of the return property.
     *
     * @return possible object is
     * list of {@link TOntylogConcept }
     */
    public List<TOntylogConcept> getReturn() {
	// Returns the list held by this object, not a copy. It is null until it is set or filled
	// during unmarshalling, so callers should check for null before iterating.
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
