/*
 * Maps one int, subsetId, to the JAXB root element getSubsetVersionPropertyTypes in the dtsquery
 * namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access means JAXB reads and writes subsetId directly and ignores the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetVersionPropertyTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId"
})
@XmlRootElement(name = "getSubsetVersionPropertyTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetVersionPropertyTypes {

    // An int cannot be null, so an omitted element and an explicit 0 look the same.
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
