package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TSubset;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Children are written in propOrder order, subset before property. Each entry must match a field
 * name exactly, or the JAXB context fails to build.
 */
@XmlRootElement(name = "addSubsetProperty", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addSubsetProperty", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "subset",
    "property"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddSubsetProperty {

    // Both fields are optional on the wire. A missing element leaves its field null.
    @XmlElement(name = "subset")
    protected TSubset subset;
    @XmlElement(name = "property")
    protected TProperty property;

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

    /**
     * Gets the value of the property property.
     * 
     * @return
     *     possible object is
     *     {@link TProperty }
     *     
     */
    public TProperty getProperty() {
        return property;
    }

    /**
     * Sets the value of the property property.
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty }
     *     
     */
    public void setProperty(TProperty value) {
        // setProperty stores the given reference, not a copy.
        this.property = value;
    }

}
