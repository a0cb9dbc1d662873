package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for getSchemaVersion. JAXB binds the field directly, so the element name and
 * namespace below are what goes on the wire.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSchemaVersion", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "schemaName"
})
@XmlRootElement(name = "getSchemaVersion", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSchemaVersion {

    // schemaName stays null when the element is absent. Nothing in this class checks for that.
    @XmlElement(name = "schemaName")
    protected String schemaName;

    /**
     * Gets the value of the schemaName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSchemaName() {
        return schemaName;
    }

    /**
     * Sets the value of the schemaName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSchemaName(String value) {
        this.schemaName = value;
    }

}
