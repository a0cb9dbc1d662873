/*
 * Wraps one TConceptAssociation for the updateConceptAssociationResponse XML element; JAXB binds
 * the retval field to a child element named return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAssociation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names the field retval, not the element return, because JAXB matches its entries
 * against Java property names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateConceptAssociationResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "retval"
})
@XmlRootElement(name = "updateConceptAssociationResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateConceptAssociationResponse {

    // return is a reserved word in Java, so the field is named retval while @XmlElement and the
    // getReturn/setReturn accessors keep return.
    @XmlElement(name = "return")
    protected TConceptAssociation retval;

    public TConceptAssociation getReturn() {
        return retval;
    }

    public void setReturn(TConceptAssociation value) {
        this.retval = value;
    }

}
