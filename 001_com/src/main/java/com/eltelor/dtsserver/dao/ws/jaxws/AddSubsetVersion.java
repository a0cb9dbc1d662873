package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access every non-static, non-transient field is bound. A field added here becomes an
 * element unless it is marked transient.
 */
@XmlRootElement(name = "addSubsetVersion", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addSubsetVersion", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "version"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddSubsetVersion {

    // A missing version element leaves this null.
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
