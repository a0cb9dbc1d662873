package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element order is oldTerm then newTerm, as propOrder states. A field rename without updating
 * propOrder stops the JAXB context from building.
 */
@XmlRootElement(name = "updateTerm", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateTerm", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldTerm",
    "newTerm"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateTerm {

    // Null when the request omits the element, since it is optional by default.
    @XmlElement(name = "oldTerm")
    protected TTerm oldTerm;
    @XmlElement(name = "newTerm")
    protected TTerm newTerm;

    /**
     * Gets the value of the oldTerm property.
     * 
     */
    public TTerm getOldTerm() {
        return oldTerm;
    }

    /**
     * Sets the value of the oldTerm property.
     * 
     */
    public void setOldTerm(TTerm value) {
        this.oldTerm = value;
    }

    /**
     * Gets the value of the newTerm property.
     * 
     */
    public TTerm getNewTerm() {
        return newTerm;
    }

    /**
     * Sets the value of the newTerm property.
     * 
     */
    public void setNewTerm(TTerm value) {
        this.newTerm = value;
    }

}
