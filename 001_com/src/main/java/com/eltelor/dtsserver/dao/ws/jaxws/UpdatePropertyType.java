/*
 * Holds an old and a new TPropertyType in an updatePropertyType XML element. JAXB binds the fields
 * directly, and the accessors exist only for Java callers.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * oldPropertyType precedes newPropertyType in the XML. The names in propOrder are field names and
 * must change together with them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updatePropertyType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldPropertyType",
    "newPropertyType"
})
@XmlRootElement(name = "updatePropertyType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdatePropertyType {

    @XmlElement(name = "oldPropertyType")
    protected TPropertyType oldPropertyType;
    // Both values have the same type and are distinguished only by element name. Either may be
    // null, which drops its element from the output and leaves the field null when read back.
    @XmlElement(name = "newPropertyType")
    protected TPropertyType newPropertyType;

    /**
     * 
     * @return
     *     returns TPropertyType
     */
    public TPropertyType getOldPropertyType() {
        return oldPropertyType;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TPropertyType}
     */
    public void setOldPropertyType(TPropertyType value) {
        this.oldPropertyType = value;
    }

    /**
     * 
     * @return
     *     returns TPropertyType
     */
    public TPropertyType getNewPropertyType() {
        return newPropertyType;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TPropertyType}
     */
    public void setNewPropertyType(TPropertyType value) {
        this.newPropertyType = value;
    }

}
