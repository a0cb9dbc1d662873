package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes type before rootConcept in the element sequence. Reordering the list changes the
 * schema's sequence, so existing payloads in the old order no longer match it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteRootConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "type",
    "rootConcept"
})
@XmlRootElement(name = "deleteRootConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteRootConcept {

    // The field named type binds to element "type". Both this reference and rootConcept stay null
    // when their element is absent.
    @XmlElement(name = "type")
    protected TAssociationType type;
    @XmlElement(name = "rootConcept")
    protected TConcept rootConcept;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link TAssociationType }
     *     
     */
    public TAssociationType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAssociationType }
     *     
     */
    public void setType(TAssociationType value) {
        this.type = value;
    }

    /**
     * Gets the value of the rootConcept property.
     * 
     * @return
     *     possible object is
     *     {@link TConcept }
     *     
     */
    public TConcept getRootConcept() {
        return rootConcept;
    }

    /**
     * Sets the value of the rootConcept property.
     * 
     * @param value
     *     allowed object is
     *     {@link TConcept }
     *     
     */
    public void setRootConcept(TConcept value) {
        this.rootConcept = value;
    }

}
