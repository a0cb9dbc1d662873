package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binding: the term field is marshalled directly, and the getter and setter are
 * bypassed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteTerm", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "term"
})
@XmlRootElement(name = "deleteTerm", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteTerm {

    // Stays null when the request carries no term element.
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
        this.term = value;
    }

}
