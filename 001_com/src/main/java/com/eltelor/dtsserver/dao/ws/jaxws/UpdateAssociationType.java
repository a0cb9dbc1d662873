/*
 * Holds two TAssociationType values, an old one and a new one, for the updateAssociationType XML
 * element, which JAXB binds through the fields with oldAssocType written before newAssocType.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Under FIELD access the protected fields are bound directly, and propOrder fixes the child order;
 * renaming a field without updating propOrder would break the binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateAssociationType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldAssocType",
    "newAssocType"
})
@XmlRootElement(name = "updateAssociationType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateAssociationType {

    // Either reference may be null if its element is absent, since nothing here checks or defaults
    // them.
    @XmlElement(name = "oldAssocType")
    protected TAssociationType oldAssocType;
    @XmlElement(name = "newAssocType")
    protected TAssociationType newAssocType;

    public TAssociationType getOldAssocType() {
        return oldAssocType;
    }

    public void setOldAssocType(TAssociationType value) {
        this.oldAssocType = value;
    }

    public TAssociationType getNewAssocType() {
        return newAssocType;
    }

    public void setNewAssocType(TAssociationType value) {
        this.newAssocType = value;
    }

}
