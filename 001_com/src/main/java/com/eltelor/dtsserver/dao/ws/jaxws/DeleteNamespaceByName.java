package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper that identifies the namespace by name rather than by code or id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteNamespaceByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceName"
})
@XmlRootElement(name = "deleteNamespaceByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteNamespaceByName {

    // Null when the namespaceName element is absent. An empty element gives an empty string, not
    // null.
    @XmlElement(name = "namespaceName")
    protected String namespaceName;

    /**
     * Gets the value of the namespaceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNamespaceName() {
        return namespaceName;
    }

    /**
     * Sets the value of the namespaceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNamespaceName(String value) {
        this.namespaceName = value;
    }

}
