/*
 * Holds a list of TTerm results as the root element
 * findTermsWithAssociationQualifierMatchingResponse, with each entry marshalled as a return
 * element.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsWithAssociationQualifierMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findTermsWithAssociationQualifierMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithAssociationQualifierMatchingResponse {

    // The field is named _retval because return is a Java keyword. The list is returned and stored
    // by reference, so edits through getReturn show up in the marshalled output, and it stays null
    // until set.
    @XmlElement(name = "return")
    protected List<TTerm> _retval;

	/** Default constructor */
	public FindTermsWithAssociationQualifierMatchingResponse()
	{
	}

    /**
     * 
     * @return
     *     returns List<TTerm>
     */
    public List<TTerm> getReturn() {
        return this._retval;
    }

    /**
     * 
     * @param _retval
     *     allowed object is
     *     List<TTerm>
     */
    public void setReturn(List<TTerm> _retval) {
        this._retval = _retval;
    }

}
