/*
 * Holds a TSubset and two TProperty values, old and new, inside an updateSubsetProperty XML
 * element. JAXB binds the three protected fields directly, so setter logic would not run during
 * unmarshalling.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TSubset;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Child order is subset, oldProp, newProp. These are field names, so renaming a field without
 * changing this list makes JAXB context creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateSubsetProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subset",
    "oldProp",
    "newProp"
})
@XmlRootElement(name = "updateSubsetProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateSubsetProperty {

    @XmlElement(name = "subset")
    protected TSubset subset;
    // oldProp and newProp have the same type and are distinguished only by element name, so
    // passing them to the wrong setters swaps them without error.
    @XmlElement(name = "oldProp")
    protected TProperty oldProp;
    // A null property is simply left out of the marshalled XML.
    @XmlElement(name = "newProp")
    protected TProperty newProp;

    /**
     * 
     * @return
     *     returns TSubset
     */
    public TSubset getSubset() {
        return subset;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TSubset}
     */
    public void setSubset(TSubset value) {
        this.subset = value;
    }

    /**
     * 
     * @return
     *     returns TProperty
     */
    public TProperty getOldProp() {
        return oldProp;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty}
     */
    public void setOldProp(TProperty value) {
        this.oldProp = value;
    }

    /**
     * 
     * @return
     *     returns TProperty
     */
    public TProperty getNewProp() {
        return newProp;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty}
     */
    public void setNewProp(TProperty value) {
        this.newProp = value;
    }

}
