/*
 * Binds the updateTermAssociationResponse element to an object holding one TTermAssociation,
 * carried in the child element named return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTermAssociation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "updateTermAssociationResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateTermAssociationResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateTermAssociationResponse {

    // Java forbids return as a field name, so the field is _retval and this annotation restores
    // the XML name. An absent element leaves the field null, and a null value is left out on
    // output.
    @XmlElement(name = "return")
    protected TTermAssociation _retval;

    /**
     * Gets the value of the return property.
     * 
     */
    public TTermAssociation getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(TTermAssociation value) {
        this._retval = value;
    }

}
