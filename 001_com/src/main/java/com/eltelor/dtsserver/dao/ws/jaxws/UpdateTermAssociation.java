/*
 * Binds the updateTermAssociation element in the dtsquery namespace to an object with two
 * TTermAssociation fields, written as the child elements oldTermAssociation and then
 * newTermAssociation.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTermAssociation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the child order on output, with oldTermAssociation first. Its entries are field
 * names, so they must match the fields below.
 */
@XmlRootElement(name = "updateTermAssociation", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateTermAssociation", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldTermAssociation",
    "newTermAssociation"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateTermAssociation {

    // Stays null when the oldTermAssociation element is absent, and a null value is omitted when
    // marshalling.
    @XmlElement(name = "oldTermAssociation")
    protected TTermAssociation oldTermAssociation;
    @XmlElement(name = "newTermAssociation")
    protected TTermAssociation newTermAssociation;

    /**
     * Gets the value of the oldTermAssociation property.
     * 
     */
    public TTermAssociation getOldTermAssociation() {
        return oldTermAssociation;
    }

    /**
     * Sets the value of the oldTermAssociation property.
     * 
     */
    public void setOldTermAssociation(TTermAssociation value) {
        // JAXB uses field access here, so unmarshalling fills oldTermAssociation directly and does
        // not pass through this setter.
        this.oldTermAssociation = value;
    }

    /**
     * Gets the value of the newTermAssociation property.
     * 
     */
    public TTermAssociation getNewTermAssociation() {
        return newTermAssociation;
    }

    /**
     * Sets the value of the newTermAssociation property.
     * 
     */
    public void setNewTermAssociation(TTermAssociation value) {
        this.newTermAssociation = value;
    }

}
