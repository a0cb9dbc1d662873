package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This type names the response element, and its name and namespace must stay as they are for
 * existing clients to parse replies.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsWithPropertyQualifierMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findTermsWithPropertyQualifierMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithPropertyQualifierMatchingResponse {

    // Every term becomes one repeated return element, with no wrapping list element around them.
    @XmlElement(name = "return")
    protected List<TTerm> _retval;

    /**
     * Gets the value of the retval property.
     * 
     * @return
     *     possible object is
     *     {@link List } of {@link TTerm }
     *     
     */
    public List<TTerm> getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     * @param value
     *     allowed object is
     *     {@link List } of {@link TTerm }
     *     
     */
    public void setReturn(List<TTerm> value) {
        this._retval = value;
    }

}
