package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Sequence is version then property, as fixed by propOrder. Each entry must match a field name, or
 * the JAXB context cannot be built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteSubsetVersionProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "version",
    "property"
})
@XmlRootElement(name = "deleteSubsetVersionProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteSubsetVersionProperty {

    // The field version binds to element "version". It and property stay null when their element
    // is missing.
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
