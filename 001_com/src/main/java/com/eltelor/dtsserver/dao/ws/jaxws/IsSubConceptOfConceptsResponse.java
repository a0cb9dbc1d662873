package com.eltelor.dtsserver.dao.ws.jaxws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for isSubConceptOfConceptsResponse complex type.
 * 
 * <p>The following schema
 * fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="isSubConceptOfConceptsResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://www.w3.org/2001/XMLSchema}boolean" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isSubConceptOfConceptsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "isSubConceptOfConceptsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsSubConceptOfConceptsResponse {

    // Each Boolean maps to one repeated return element, and zero elements are allowed. _retval
    // stands in for the keyword "return" and is what propOrder names.
    @XmlElement(name = "return")
    protected List<Boolean> _retval;

    /**
     * Gets the value of the retval property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Boolean }
     * 
     * 
     */
    public List<Boolean> getReturn() {
        // This may be null when nothing was set. Callers should not assume an empty list.
        return this._retval;
    }

	// This keeps a reference to the caller's list, so later changes to that list are reflected
	// here.
	public void setReturn(List<Boolean> retval) {
		this._retval = retval;
	}
}
