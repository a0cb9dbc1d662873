/*
 * Wraps a list of TTerm results as the root element findTermsByNameResponse, with one return
 * element per entry.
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
@XmlType(name = "findTermsByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findTermsByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsByNameResponse {

    // getReturn returns this very list with no copy, so edits through it change what is
    // marshalled. The field stays null until set or filled by JAXB.
    @XmlElement(name = "return")
    protected List<TTerm> _retval;

	/** Default constructor */
	public FindTermsByNameResponse()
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
