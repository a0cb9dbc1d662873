package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAssociation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for deleteConceptAssociation. The root element name and namespace make up the
 * wire contract, so changing either one breaks existing callers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteConceptAssociation", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "conceptAssociation"
})
@XmlRootElement(name = "deleteConceptAssociation", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteConceptAssociation {

    // Null if the conceptAssociation element is missing. propOrder names this field, so renaming
    // it means updating propOrder too.
    @XmlElement(name = "conceptAssociation")
    protected TConceptAssociation conceptAssociation;

    /**
     * Gets the value of the conceptAssociation property.
     * 
     * @return
     *     possible object is
     *     {@link TConceptAssociation }
     *     
     */
    public TConceptAssociation getConceptAssociation() {
        return conceptAssociation;
    }

    /**
     * Sets the value of the conceptAssociation property.
     * 
     * @param value
     *     allowed object is
     *     {@link TConceptAssociation }
     *     
     */
    public void setConceptAssociation(TConceptAssociation value) {
        this.conceptAssociation = value;
    }

}
