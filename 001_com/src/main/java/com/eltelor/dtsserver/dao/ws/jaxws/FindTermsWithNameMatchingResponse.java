package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the same wrapper shape as the other response beans: one repeated return element per
 * term.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsWithNameMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findTermsWithNameMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsWithNameMatchingResponse {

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
        // The field itself is returned, not a copy, so changes to this list change the bean.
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
