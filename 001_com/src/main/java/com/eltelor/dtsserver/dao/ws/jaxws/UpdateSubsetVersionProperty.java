package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Children are written as version, oldProp, newProp in that order, and a reply in another order
 * may not match the declared sequence. The list names fields rather than XML element names.
 */
@XmlRootElement(name = "updateSubsetVersionProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateSubsetVersionProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "version",
    "oldProp",
    "newProp"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateSubsetVersionProperty {

    // With field access JAXB reads and writes these fields directly, so setters are bypassed on
    // unmarshal. Logic added to a setter would not run for received messages.
    @XmlElement(name = "version")
    protected TContentVersion version;
    @XmlElement(name = "oldProp")
    protected TProperty oldProp;
    @XmlElement(name = "newProp")
    protected TProperty newProp;

    /**
     * Gets the value of the version property.
     * 
     */
    public TContentVersion getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     */
    public void setVersion(TContentVersion value) {
        this.version = value;
    }

    /**
     * Gets the value of the oldProp property.
     * 
     */
    public TProperty getOldProp() {
        return oldProp;
    }

    /**
     * Sets the value of the oldProp property.
     * 
     */
    public void setOldProp(TProperty value) {
        this.oldProp = value;
    }

    /**
     * Gets the value of the newProp property.
     * 
     */
    public TProperty getNewProp() {
        return newProp;
    }

    /**
     * Sets the value of the newProp property.
     * 
     */
    public void setNewProp(TProperty value) {
        this.newProp = value;
    }

}
