package com.eltelor.dtsserver.dao.ws.jaxws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for isSubConceptOfConceptsByNameResponse complex type.
 * 
 * <p>The following schema
 * fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="isSubConceptOfConceptsByNameResponse">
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
@XmlType(name = "isSubConceptOfConceptsByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "isSubConceptOfConceptsByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsSubConceptOfConceptsByNameResponse {

    // This is a list of boxed Booleans, one per repeated return element. The schema allows zero
    // elements, and the field has no initializer.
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
        // This returns the stored list, which is null if it was never set. Callers must check
        // before iterating.
        return this._retval;
    }

	// This stores the given list itself, not a copy.
	public void setReturn(List<Boolean> subConcepts) {
		this._retval = subConcepts;
	}
}
