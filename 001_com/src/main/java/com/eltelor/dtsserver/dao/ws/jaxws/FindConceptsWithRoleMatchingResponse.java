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
 * Java class for findConceptsWithRoleMatchingResponse complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findConceptsWithRoleMatchingResponse"&gt;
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
@XmlType(name = "findConceptsWithRoleMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"result"
})
@XmlRootElement(name = "findConceptsWithRoleMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptsWithRoleMatchingResponse {

    // The field is named result because return is reserved in Java. The element name comes from
    // this annotation, and propOrder names the field.
    @XmlElement(name = "return")
    protected List<TOntylogConcept> result;

    /**
     * Gets the value of the return property.
     *
     * @return possible object is
     * list of {@link TOntylogConcept }
     */
    public List<TOntylogConcept> getReturn() {
	// No copy is made, so changes to the returned list change this response. The list is null
	// unless it has been set or unmarshalled.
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
