/*
 * Carries one TConceptAssociation as the payload of an add-concept-association request; JAXB maps
 * the addConceptAssociation root element in the dtsquery namespace to this class and its
 * conceptAssociation child to the field.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAssociation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write the field directly rather than through the accessors
 * below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addConceptAssociation", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "conceptAssociation"
})
@XmlRootElement(name = "addConceptAssociation", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddConceptAssociation {

    @XmlElement(name = "conceptAssociation")
    protected TConceptAssociation conceptAssociation;

    public TConceptAssociation getConceptAssociation() {
        return conceptAssociation;
    }

    public void setConceptAssociation(TConceptAssociation value) {
        this.conceptAssociation = value;
    }

}
