/*
 * Binds a single int, subsetId, to the JAXB root element getSubsetVersions.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type name and root element share the same name and namespace, and propOrder lists the one
 * child element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetVersions", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId"
})
@XmlRootElement(name = "getSubsetVersions", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetVersions {

    // If the element is absent when unmarshalling, the field keeps its default of 0.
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
