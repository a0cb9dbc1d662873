package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root name and namespace fix the response element on the wire, so changing either breaks
 * clients that expect the current message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsWithInverseTermAssociationMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findTermsWithInverseTermAssociationMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithInverseTermAssociationMatchingResponse {

    // The field is called _retval because return is a Java keyword. Each term is written as its
    // own return element, and a null or empty list writes none.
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
