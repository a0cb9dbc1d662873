package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access: JAXB binds assocType directly, not via the accessors below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteAssociationType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "assocType"
})
@XmlRootElement(name = "deleteAssociationType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteAssociationType {

    // Null when the assocType element is absent. Nothing in this class checks for it before the
    // value is read.
    @XmlElement(name = "assocType")
    protected TAssociationType assocType;

    /**
     * Gets the value of the assocType property.
     * 
     * @return
     *     possible object is
     *     {@link TAssociationType }
     *     
     */
    public TAssociationType getAssocType() {
        return assocType;
    }

    /**
     * Sets the value of the assocType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAssociationType }
     *     
     */
    public void setAssocType(TAssociationType value) {
        this.assocType = value;
    }

}
