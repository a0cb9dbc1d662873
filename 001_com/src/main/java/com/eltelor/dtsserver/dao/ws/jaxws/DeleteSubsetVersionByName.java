package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element order is versionName then subsetId. Every propOrder entry must name an existing field,
 * or the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteSubsetVersionByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "versionName",
    "subsetId"
})
@XmlRootElement(name = "deleteSubsetVersionByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteSubsetVersionByName {

    // Stays null when the versionName element is absent.
    @XmlElement(name = "versionName")
    protected String versionName;
    // Primitive int: an omitted subsetId reads as 0.
    @XmlElement(name = "subsetId")
    protected int subsetId;

    /**
     * Gets the value of the versionName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * Sets the value of the versionName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersionName(String value) {
        this.versionName = value;
    }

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
