package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubset;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB needs the implicit no-argument constructor. A constructor with arguments must be added
 * alongside a no-argument one, or unmarshalling fails.
 */
@XmlRootElement(name = "addSubset", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addSubset", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "subset"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddSubset {

    // An absent subset element leaves this null.
    @XmlElement(name = "subset")
    protected TSubset subset;

    /**
     * Gets the value of the subset property.
     * 
     * @return
     *     possible object is
     *     {@link TSubset }
     *     
     */
    public TSubset getSubset() {
        return subset;
    }

    /**
     * Sets the value of the subset property.
     * 
     * @param value
     *     allowed object is
     *     {@link TSubset }
     *     
     */
    public void setSubset(TSubset value) {
        this.subset = value;
    }

}
