package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper that identifies the namespace by its string code. Sibling classes select it by
 * id or name instead.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteNamespaceByCode", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceCode"
})
@XmlRootElement(name = "deleteNamespaceByCode", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteNamespaceByCode {

    // Null when the namespaceCode element is absent. An empty element yields an empty string
    // instead.
    @XmlElement(name = "namespaceCode")
    protected String namespaceCode;

    /**
     * Gets the value of the namespaceCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNamespaceCode() {
        return namespaceCode;
    }

    /**
     * Sets the value of the namespaceCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNamespaceCode(String value) {
        this.namespaceCode = value;
    }

}
