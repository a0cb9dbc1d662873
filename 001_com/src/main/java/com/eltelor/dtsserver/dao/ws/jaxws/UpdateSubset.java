/*
 * Holds an old and a new TSubset as children of an updateSubset XML element. JAXB accesses the
 * fields directly, bypassing the getters and setters.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubset;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * oldSubset is written before newSubset. The entries are Java field names and must be kept in step
 * with any rename.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateSubset", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldSubset",
    "newSubset"
})
@XmlRootElement(name = "updateSubset", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateSubset {

    @XmlElement(name = "oldSubset")
    protected TSubset oldSubset;
    // Nothing links the two values. Either may be null, which omits its element from the output
    // and leaves the field null after reading.
    @XmlElement(name = "newSubset")
    protected TSubset newSubset;

    /**
     * 
     * @return
     *     returns TSubset
     */
    public TSubset getOldSubset() {
        return oldSubset;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TSubset}
     */
    public void setOldSubset(TSubset value) {
        this.oldSubset = value;
    }

    /**
     * 
     * @return
     *     returns TSubset
     */
    public TSubset getNewSubset() {
        return newSubset;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TSubset}
     */
    public void setNewSubset(TSubset value) {
        this.newSubset = value;
    }

}
