/*
 * Holds an old and a new TConceptAssociation for the updateConceptAssociation XML element, which
 * JAXB binds through the fields in the order oldConceptAssociation, newConceptAssociation.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAssociation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Under FIELD access JAXB binds the protected fields rather than the accessors, and propOrder must
 * list each field name exactly, or binding fails for this type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateConceptAssociation", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldConceptAssociation",
    "newConceptAssociation"
})
@XmlRootElement(name = "updateConceptAssociation", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateConceptAssociation {

    // Both values are plain references with no default, so an absent element leaves its field
    // null; the class does not compare the old association with the new one.
    @XmlElement(name = "oldConceptAssociation")
    protected TConceptAssociation oldConceptAssociation;
    @XmlElement(name = "newConceptAssociation")
    protected TConceptAssociation newConceptAssociation;

    public TConceptAssociation getOldConceptAssociation() {
        return oldConceptAssociation;
    }

    public void setOldConceptAssociation(TConceptAssociation value) {
        this.oldConceptAssociation = value;
    }

    public TConceptAssociation getNewConceptAssociation() {
        return newConceptAssociation;
    }

    public void setNewConceptAssociation(TConceptAssociation value) {
        this.newConceptAssociation = value;
    }

}
