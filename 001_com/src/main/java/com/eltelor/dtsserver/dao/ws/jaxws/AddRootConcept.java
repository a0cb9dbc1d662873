package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the child order as type, then rootConcept. Reordering these names changes the
 * XML sequence on the wire.
 */
@XmlRootElement(name = "addRootConcept", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addRootConcept", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "type",
 "rootConcept"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddRootConcept {

    // Either element may be absent, leaving its field null. This class does not require both.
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
        // The setter keeps the passed reference, so later changes to that concept show up in this
        // object.
        this.rootConcept = value;
    }

}
