package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Children are ordered oldVersion then newVersion. propOrder names fields, so a field rename must
 * be mirrored here or the JAXB context fails.
 */
@XmlRootElement(name = "updateVersion", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateVersion", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldVersion",
    "newVersion"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateVersion {

    // Null when the matching element is missing; unmarshalling does not require either version to
    // be present.
    @XmlElement(name = "oldVersion")
    protected TContentVersion oldVersion;
    @XmlElement(name = "newVersion")
    protected TContentVersion newVersion;

    /**
     * Gets the value of the oldVersion property.
     * 
     */
    public TContentVersion getOldVersion() {
        return oldVersion;
    }

    /**
     * Sets the value of the oldVersion property.
     * 
     */
    public void setOldVersion(TContentVersion value) {
        this.oldVersion = value;
    }

    /**
     * Gets the value of the newVersion property.
     * 
     */
    public TContentVersion getNewVersion() {
        return newVersion;
    }

    /**
     * Sets the value of the newVersion property.
     * 
     */
    public void setNewVersion(TContentVersion value) {
        this.newVersion = value;
    }

}
