package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes version before property; changing the list changes the element sequence.
 * Changing the name or namespace changes the qualified name of the message element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addVersionProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "version",
    "property"
})
@XmlRootElement(name = "addVersionProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddVersionProperty {

    // Both fields stay null when their element is missing. Nothing in this class checks that
    // either one is present.
    @XmlElement(name = "version")
    protected TContentVersion version;
    @XmlElement(name = "property")
    protected TProperty property;

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link TContentVersion }
     *     
     */
    public TContentVersion getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link TContentVersion }
     *     
     */
    public void setVersion(TContentVersion value) {
        this.version = value;
    }

    /**
     * Gets the value of the property property.
     * 
     * @return
     *     possible object is
     *     {@link TProperty }
     *     
     */
    public TProperty getProperty() {
        return property;
    }

    /**
     * Sets the value of the property property.
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty }
     *     
     */
    public void setProperty(TProperty value) {
        this.property = value;
    }

}
