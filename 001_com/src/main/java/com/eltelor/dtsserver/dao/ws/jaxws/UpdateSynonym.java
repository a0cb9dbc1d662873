package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSynonym;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The old synonym is written before the new one. propOrder names the fields, so both lists must
 * change together.
 */
@XmlRootElement(name = "updateSynonym", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateSynonym", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldSynonym",
    "newSynonym"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateSynonym {

    // Either synonym may arrive null when its element is missing; unmarshalling does not reject an
    // incomplete request.
    @XmlElement(name = "oldSynonym")
    protected TSynonym oldSynonym;
    @XmlElement(name = "newSynonym")
    protected TSynonym newSynonym;

    /**
     * Gets the value of the oldSynonym property.
     * 
     */
    public TSynonym getOldSynonym() {
        return oldSynonym;
    }

    /**
     * Sets the value of the oldSynonym property.
     * 
     */
    public void setOldSynonym(TSynonym value) {
        this.oldSynonym = value;
    }

    /**
     * Gets the value of the newSynonym property.
     * 
     */
    public TSynonym getNewSynonym() {
        return newSynonym;
    }

    /**
     * Sets the value of the newSynonym property.
     * 
     */
    public void setNewSynonym(TSynonym value) {
        this.newSynonym = value;
    }

}
