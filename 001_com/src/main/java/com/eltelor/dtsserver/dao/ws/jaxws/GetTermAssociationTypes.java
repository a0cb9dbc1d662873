/*
 * Binds one int, namespaceId, to the JAXB root element getTermAssociationTypes, with JAXB reading
 * and writing the field directly.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Any added bound field must also appear in propOrder, or creating the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getTermAssociationTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "getTermAssociationTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetTermAssociationTypes {

    // An absent element unmarshals as 0, the int default.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    /**
     * Gets the value of the namespaceId property.
     * 
     */
    public int getNamespaceId() {
        return namespaceId;
    }

    /**
     * Sets the value of the namespaceId property.
     * 
     */
    public void setNamespaceId(int value) {
        this.namespaceId = value;
    }

}
