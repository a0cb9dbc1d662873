package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <code>TermAssociationUpdateRequest</code>: Class to represent the parameters
 * for updating a association in a term.
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
        propOrder = {"oldAssociation", "newAssociation"})
@XmlRootElement(name = "TermAssociationUpdateRequest", namespace = "http://eltelor.com/dtsserver/types")
public class TermAssociationUpdateRequest implements Serializable {

    // Both associations are required in the schema, but this is not enforced on unmarshal. A
    // request missing either one arrives with that field null. oldAssociation is always written
    // before newAssociation.
    private TTermAssociation _oldAssociation;
    private TTermAssociation _newAssociation;


    /**
     * Get the old association. It can not be <code>null</code> for term
     * association update.
     *
     * @return The old association.
     */
    @XmlElement(name = "oldAssociation", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TTermAssociation getOldAssociation() {
        return _oldAssociation;
    }


    public void setOldAssociation(TTermAssociation oldAssociation) {
        _oldAssociation = oldAssociation;
    }


    /**
     * Get the new association. It can not be <code>null</code> for term
     * association update.
     *
     * @return The new association.
     */
    @XmlElement(name = "newAssociation", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TTermAssociation getNewAssociation() {
        return _newAssociation;
    }


    public void setNewAssociation(TTermAssociation newAssociation) {
        _newAssociation = newAssociation;
    }


}
