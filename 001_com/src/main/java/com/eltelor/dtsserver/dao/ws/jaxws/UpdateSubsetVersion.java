package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the children as oldVersion then newVersion. Entries name fields, so a field
 * rename must be mirrored here or the JAXB context fails to build.
 */
@XmlRootElement(name = "updateSubsetVersion", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateSubsetVersion", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldVersion",
    "newVersion"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateSubsetVersion {

    // A message lacking this element leaves the field null; nothing here checks that both versions
    // are present.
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
