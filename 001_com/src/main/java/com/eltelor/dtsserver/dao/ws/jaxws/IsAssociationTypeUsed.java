package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for isAssociationTypeUsed. It carries the whole TAssociationType rather than an
 * id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isAssociationTypeUsed", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "assocType"
})
@XmlRootElement(name = "isAssociationTypeUsed", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsAssociationTypeUsed {

    // The element name "assocType" must stay in step with propOrder. This is null when the element
    // is absent.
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
