package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root name and namespace identify the response message and match the namespace used by the
 * request wrapper.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsWithTermAssociationMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findTermsWithTermAssociationMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithTermAssociationMatchingResponse {

    // The XML name return cannot be a Java field name, so _retval carries it. Null and empty lists
    // both marshal to no elements.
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
