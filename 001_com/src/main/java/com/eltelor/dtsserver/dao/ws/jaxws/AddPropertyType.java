/*
 * Carries the TPropertyType supplied with an add-property-type request, which JAXB binds to the
 * newPropertyType child of the addPropertyType root element.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addPropertyType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "newPropertyType"
})
@XmlRootElement(name = "addPropertyType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddPropertyType {

    // The element name matches the field name newPropertyType, which propOrder also lists, so
    // change both together when renaming.
    @XmlElement(name = "newPropertyType")
    protected TPropertyType newPropertyType;

    public TPropertyType getNewPropertyType() {
        return newPropertyType;
    }

    public void setNewPropertyType(TPropertyType value) {
        this.newPropertyType = value;
    }

}
