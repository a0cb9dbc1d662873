/*
 * Carries the one boolean result of deleteConceptAssociation, bound by JAXB to the root element
 * deleteConceptAssociationResponse in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB reads and writes _retval directly, not through getReturn and setReturn.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteConceptAssociationResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "deleteConceptAssociationResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteConceptAssociationResponse {

    // Maps to the element return, which is a Java keyword; because the field is primitive, a
    // missing element leaves it false.
    @XmlElement(name = "return")
    protected boolean _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public boolean getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(boolean value) {
        this._retval = value;
    }

}
