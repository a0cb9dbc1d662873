/*
 * JAXB request wrapper for the deleteSubset call, carrying only the integer id of the targeted
 * subset as a "subsetId" element.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteSubset", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId"
})
@XmlRootElement(name = "deleteSubset", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteSubset {

    // An int cannot be null, so an absent subsetId element unmarshals to 0 and cannot be told
    // apart from an explicit 0.
    @XmlElement(name = "subsetId")
    protected int subsetId;

    /**
     * Gets the value of the subsetId property.
     * 
     */
    public int getSubsetId() {
        return subsetId;
    }

    /**
     * Sets the value of the subsetId property.
     * 
     */
    public void setSubsetId(int value) {
        this.subsetId = value;
    }

}
