package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Renaming the root element or its namespace changes the message, so both ends must change
 * together.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsWithPropertyMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findTermsWithPropertyMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithPropertyMatchingResponse {

    // The field is _retval because return is reserved in Java. When no return elements arrive, the
    // list may stay null rather than become empty.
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
