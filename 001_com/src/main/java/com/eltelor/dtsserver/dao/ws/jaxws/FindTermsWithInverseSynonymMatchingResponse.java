/*
 * Wraps a list of TTerm results as the root element findTermsWithInverseSynonymMatchingResponse,
 * with each entry written as its own return element.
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
@XmlType(name = "findTermsWithInverseSynonymMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findTermsWithInverseSynonymMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithInverseSynonymMatchingResponse {

    // Named _retval because return cannot name a Java field. getReturn hands back this same list
    // without copying it, and the field remains null until setReturn is called or JAXB fills it.
    @XmlElement(name = "return")
    protected List<TTerm> _retval;

	/** Default constructor */
	public FindTermsWithInverseSynonymMatchingResponse()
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
