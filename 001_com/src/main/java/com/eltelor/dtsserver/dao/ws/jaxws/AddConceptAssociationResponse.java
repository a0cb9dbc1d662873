/*
 * Wraps the TConceptAssociation returned by an add-concept-association call in the
 * addConceptAssociationResponse root element, so the result arrives under a child element named
 * return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAssociation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addConceptAssociationResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "addConceptAssociationResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddConceptAssociationResponse {

    // Named _retval because return cannot be a Java identifier; getReturn and setReturn expose it
    // under the element's name.
    @XmlElement(name = "return")
    protected TConceptAssociation _retval;

    public TConceptAssociation getReturn() {
        return _retval;
    }

    public void setReturn(TConceptAssociation value) {
        this._retval = value;
    }

}
