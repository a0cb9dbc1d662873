package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TSubset;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements appear in propOrder order, subset then property. Each entry must match a field name
 * exactly, or creating the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteSubsetProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subset",
    "property"
})
@XmlRootElement(name = "deleteSubsetProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteSubsetProperty {

    // Stays null if the subset element is absent. The same holds for property.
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
        this.property = value;
    }

}
