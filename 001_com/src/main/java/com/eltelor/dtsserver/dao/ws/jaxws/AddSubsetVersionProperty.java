package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Child order is version, then property, per propOrder. A new field must be added to propOrder
 * too, or JAXB rejects the class.
 */
@XmlRootElement(name = "addSubsetVersionProperty", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addSubsetVersionProperty", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "version",
 "property"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddSubsetVersionProperty {

    // Each field is bound directly and is null when its element is absent.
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
        // Both setters keep the passed reference, so callers sharing the object see later changes.
        this.property = value;
    }

}
