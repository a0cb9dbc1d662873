package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder puts versionId before subsetId on the wire. Swapping the entries changes the expected
 * element sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteSubsetVersionById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "versionId",
    "subsetId"
})
@XmlRootElement(name = "deleteSubsetVersionById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteSubsetVersionById {

    // Both ids are primitive ints, so either one unmarshals as 0 when its element is missing.
    @XmlElement(name = "versionId")
    protected int versionId;
    @XmlElement(name = "subsetId")
    protected int subsetId;

    /**
     * Gets the value of the versionId property.
     * 
     */
    public int getVersionId() {
        return versionId;
    }

    /**
     * Sets the value of the versionId property.
     * 
     */
    public void setVersionId(int value) {
        this.versionId = value;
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
