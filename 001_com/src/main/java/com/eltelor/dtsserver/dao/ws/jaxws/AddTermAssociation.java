package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTermAssociation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, every non-static, non-transient field here becomes an element, and each must
 * also appear in propOrder.
 */
@XmlRootElement(name = "addTermAssociation", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addTermAssociation", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "newTermAssociation"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddTermAssociation {

    // The element name newTermAssociation is fixed on the wire. The field is null when the element
    // is absent.
    @XmlElement(name = "newTermAssociation")
    protected TTermAssociation newTermAssociation;

    /**
     * Gets the value of the newTermAssociation property.
     * 
     * @return
     *     possible object is
     *     {@link TTermAssociation }
     *     
     */
    public TTermAssociation getNewTermAssociation() {
        return newTermAssociation;
    }

    /**
     * Sets the value of the newTermAssociation property.
     * 
     * @param value
     *     allowed object is
     *     {@link TTermAssociation }
     *     
     */
    public void setNewTermAssociation(TTermAssociation value) {
        this.newTermAssociation = value;
    }

}
