/*
 * Holds the request payload for an add-association-type operation: JAXB maps the root element
 * addAssociationType in the dtsquery namespace to this object and maps its single assocType child
 * to the field.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write the field directly, so the getter and setter play no part
 * in marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addAssociationType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "assocType"
})
@XmlRootElement(name = "addAssociationType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddAssociationType {

    @XmlElement(name = "assocType")
    protected TAssociationType assocType;

    public TAssociationType getAssocType() {
        return assocType;
    }

    public void setAssocType(TAssociationType value) {
        this.assocType = value;
    }

}
