package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTermAssociation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binding: JAXB reads termAssociation directly. The propOrder entry must match this
 * field name exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteTermAssociation", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "termAssociation"
})
@XmlRootElement(name = "deleteTermAssociation", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteTermAssociation {

    // Stays null if the termAssociation element is absent.
    @XmlElement(name = "termAssociation")
    protected TTermAssociation termAssociation;

    /**
     * Gets the value of the termAssociation property.
     * 
     * @return
     *     possible object is
     *     {@link TTermAssociation }
     *     
     */
    public TTermAssociation getTermAssociation() {
        return termAssociation;
    }

    /**
     * Sets the value of the termAssociation property.
     * 
     * @param value
     *     allowed object is
     *     {@link TTermAssociation }
     *     
     */
    public void setTermAssociation(TTermAssociation value) {
        this.termAssociation = value;
    }

}
