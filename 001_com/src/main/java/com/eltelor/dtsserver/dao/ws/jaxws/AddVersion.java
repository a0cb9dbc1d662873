package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the field directly, so the accessors below play no part
 * in marshalling and renaming them leaves the XML unchanged.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addVersion", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "version"
})
@XmlRootElement(name = "addVersion", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddVersion {

    // Stays null when the version element is absent from the XML.
    @XmlElement(name = "version")
    protected TContentVersion version;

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

}
