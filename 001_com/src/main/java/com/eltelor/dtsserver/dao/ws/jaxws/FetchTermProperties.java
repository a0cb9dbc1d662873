package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchTermProperties complex type.
 * 
 */
@XmlRootElement(name = "fetchTermProperties", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchTermProperties", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "term"
})
public class FetchTermProperties {

    // term is the single element and must appear in propOrder under the field name. A null term is
    // omitted.
    @XmlElement(name = "term")
    protected TTerm term;

    /**
     * Gets the value of the term property.
     * 
     * @return
     *     possible object is
     *     {@link TTerm }
     *     
     */
    public TTerm getTerm() {
        return term;
    }

    /**
     * Sets the value of the term property.
     * 
     * @param value
     *     allowed object is
     *     {@link TTerm }
     *     
     */
    public void setTerm(TTerm value) {
        // Keeps the caller's TTerm reference without copying.
        this.term = value;
    }

}
