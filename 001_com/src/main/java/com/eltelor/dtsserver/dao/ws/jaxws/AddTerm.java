package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element name and namespace tie this wrapper to the addTerm call. Changing either breaks
 * the mapping of requests.
 */
@XmlRootElement(name = "addTerm", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addTerm", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "newTerm"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddTerm {

    // A missing newTerm element leaves this null.
    @XmlElement(name = "newTerm")
    protected TTerm newTerm;

    /**
     * Gets the value of the newTerm property.
     * 
     * @return
     *     possible object is
     *     {@link TTerm }
     *     
     */
    public TTerm getNewTerm() {
        return newTerm;
    }

    /**
     * Sets the value of the newTerm property.
     * 
     * @param value
     *     allowed object is
     *     {@link TTerm }
     *     
     */
    public void setNewTerm(TTerm value) {
        this.newTerm = value;
    }

}
